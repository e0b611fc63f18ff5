/*
 * A card that shows one student's grade for a test node and, when expanded, lets a grader pick a
 * grade, edit public and private comments and save them through the API. bindState copies a
 * TestStudentGrade into the widgets and keeps it as currentState. readInputs writes the widget
 * values back into that same object, and saveGrade sends them, fetches the student's grade again
 * and rebinds only if the view still shows that object. Unsaved edits are kept on the state object
 * in newGrade, newComment and newPrivateComment, so bindState can put them back when the view is
 * bound again.
 */
package app.grades.edit

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.calendar.setOnClickWithContext
import app.welranor.adapters.TestStudentGrade
import app.ui.confirmWithDialog
import app.ui.hideKeyboard
import app.ui.runOrNull
import app.ui.runSuspendCatching
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.io
import pl.edu.velvaro.mobilny.usosapi.setTestStudentGrade

class GradeEditView(context: Context) : RelativeLayout(context, null, 0) {

    init {
        // The layout must be inflated before the findViewById property initializers below run;
        // Kotlin runs init blocks and initializers in declaration order, so this block has to stay
        // first.
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_tests_edit_grades, this)
    }

    val cardContainer: CardView = findViewById(R.id.cardContainer)

    private val basicContainer: LinearLayout = findViewById(R.id.gradeContainer)

    val extendedContainer: LinearLayout = findViewById(R.id.extendedContainer)

    private val automaticGradeContainer: LinearLayout = extendedContainer.findViewById(R.id.automaticGradeContainer)

    val showMoreButton: ImageView = basicContainer.findViewById(R.id.btnShowMoreInfo)
    private val studentName: TextView = basicContainer.findViewById(R.id.studentName)
    private val summaryPoints: TextView = basicContainer.findViewById(R.id.summaryPoints)
    private val automaticGrade: TextView = extendedContainer.findViewById(R.id.automaticGrade)

    private val currentGradeInfo: InfoLineView = extendedContainer.findViewById(R.id.currentGradeInfo)
    private val gradeSelect: SelectGradeView = extendedContainer.findViewById(R.id.gradeSelect)
    private val comment: CommentView = extendedContainer.findViewById(R.id.comment)
    private val privateComment: CommentView = extendedContainer.findViewById(R.id.privateComment)
    private val saveButton: Button = extendedContainer.findViewById(R.id.saveGrade)

    companion object {
        const val DEFAULT_STATE_FLAG = 0
    }

    /**
     * Set only by bindState, so bindState must run before the save button is tapped or readInputs
     * is called, or the lateinit access throws.
     */
    lateinit var currentState: TestStudentGrade

    init {
        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
        // The block calls the suspending saveGrade, so setOnClickWithContext has to run it inside
        // a coroutine.
        saveButton.setOnClickWithContext {
            if (currentState.expanded) {
                setSaveButtonLocked(true)
                saveGrade()
            } else {
                // While the card is collapsed, the first tap on save only expands it and sends
                // nothing.
                currentState.expanded = true
                bindState(currentState)
            }
        }
        // The tree is walked once here, so views added later get no keyboard-hiding listener.
        setupHideKeyboard(this)
    }

    private fun setupHideKeyboard(view: View) {
        // EditText and CommentView are skipped so tapping them can still open the keyboard. The
        // listener returns false so the touch is not consumed and clicks still reach the view.
        // Children of a skipped view are still visited if it is a ViewGroup.
        if ((view is EditText).not() && (view is CommentView).not()) {
            view.setOnTouchListener { v, _ ->
                hideKeyboard(context, v)
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    /**
     * true locks the button (disabled, grey with black text); false restores the primary
     * background with white text.
     */
    private fun setSaveButtonLocked(value: Boolean) {
        saveButton.isEnabled = value.not()
        if (value) {
            saveButton.setBackgroundColor(Color.GRAY)
            saveButton.setTextColor(Color.BLACK)
        } else {
            saveButton.background = ContextCompat.getDrawable(context, R.drawable.button_primary_background)
            saveButton.setTextColor(Color.WHITE)
        }
    }

    /**
     * Mutates and returns the bound object itself, so callers and currentState see the same
     * instance.
     */
    fun readInputs(): TestStudentGrade {
        currentState.newGrade = gradeSelect.selection
        currentState.newComment = comment.getText()
        currentState.newPrivateComment = privateComment.getText()
        return currentState
    }

    suspend fun saveGrade() {
        setSaveButtonLocked(true)

        readInputs()
        val state = currentState
        // These non-null assertions throw before any request is sent if the node or student id is
        // missing.
        val nodeId = state.node.id!!
        val studentId = state.grade.student!!.id!!
        val newGrade = state.newGrade
        // Maps the selected symbol to the orderKey of the grade value with that symbol. If nothing
        // is selected or no value matches, null is sent.
        val orderKey = state.gradeType.values
                ?.firstOrNull { it.symbol == newGrade }
                ?.orderKey
        val newComment = state.newComment!!
        val newPrivateComment = state.newPrivateComment!!
        // The grade's last-change value goes with the request. The conflict branch below reacts to
        // a "modified in the meantime" error.
        val lastChanged = state.grade.lastChanged

        try {
            io { setTestStudentGrade(
                    nodeId,
                    studentId,
                    orderKey,
                    newComment,
                    newPrivateComment,
                    lastChanged
                    ) }.await()
        } catch (authenticationException: ApiAuthenticationException) {
            // On an authentication failure the button is unlocked and the user is asked whether to
            // log in with the grades_write scope. The cast throws if the context is not an
            // AppCompatActivity.
            setSaveButtonLocked(false)
            if (confirmWithDialog((context as AppCompatActivity).supportFragmentManager, context.getString(R.string.fragment_grades_ask_login))) {
                fragmentNeedLogin(context, listOf("grades_write"),
                        R.string.fragment_grades_login_reason,
                        true,
                        false)
            }
            return
        } catch (exception: Exception) {
            // A conflict is detected only by this message substring. The refetched grade replaces
            // state.grade but the widgets are not rebound, so the user's edits stay on screen and
            // the next save sends the fresh lastChanged.
            if (exception is ApiException && exception.error?.message?.contains("modified in the meantime") == true) {
                // refresh after modification in another place
                val newStudentGrade = io {
                    runSuspendCatching {
                        // Fetches all students' grades for the node with the listed fields and
                        // picks this student by id. The null check below covers a fetch that
                        // yields nothing.
                        getTestsNode2(nodeId, listOf("grade_node_details[all_students_grades[grade_value|automatic_grade_value|comment|private_comment|grader|last_changed|student|is_editable]]"))
                                .gradeNodeDetails?.allStudentsGrades?.first { it.student?.id == studentId }
                    }
                }.await()
                if (newStudentGrade != null) {
                    state.grade = newStudentGrade
                }
                showSnackbarRes(this, R.string.fragment_employee_tests_grades_modified)
                setSaveButtonLocked(false)
                return
            }
            // Any other failure leaves the state untouched and shows a generic error.
            showSnackbarRes(this, R.string.fragment_grades_unable_to_set_grade)
            setSaveButtonLocked(false)
            return
        }

        val newStudentGrade = io {
            runSuspendCatching {
                getTestsNode2(nodeId, listOf("grade_node_details[all_students_grades[grade_value|automatic_grade_value|comment|private_comment|grader|last_changed|student|is_editable]]"))
                        .gradeNodeDetails?.allStudentsGrades?.first { it.student?.id == studentId }
            }
        }.await()

        if (newStudentGrade == null) {
            // The grade was saved but could not be reloaded, so the pending edits stay on the
            // state.
            showSnackbarRes(this, R.string.fragment_grades_grade_saved_not_refreshed)
        } else {
            state.grade = newStudentGrade
            // Clearing the pending edits lets bindState show the server values instead of
            // reapplying the old input.
            state.newComment = null
            state.newGrade = null
            state.newPrivateComment = null

            runOrNull {
                // rebind only if this view still shows the same item
                if (state === currentState) {
                    bindState(state)
                }
            }
            showSnackbarRes(this, R.string.fragment_grades_grade_saved)
        }
        setSaveButtonLocked(false)
    }

    /**
     * Returns this for chaining. Widgets are filled from item.grade first, then currentState and
     * expansion are set, and unsaved edits are applied last.
     */
    fun bindState(item: TestStudentGrade): GradeEditView {
        val student = item.grade.student
        // Gives "last first" and skips null parts; with both names null the text is empty.
        val name = TextUtils.join(" ", listOfNotNull(student?.lastName, student?.firstName))
        val symbol: String? = item.grade.gradeValue?.symbol
        val automaticGradeSymbol = item.grade.automaticGradeValue?.symbol
        val values = item.gradeType.values ?: emptyList()

        studentName.text = name
        summaryPoints.text = symbol ?: "—"

        val grader = item.grade.grader
        // A null grader still adds an empty string to the list, so with only lastChanged set the
        // text is a newline followed by that value. With both missing it is blank, and null is
        // passed instead.
        val infoLecturer = TextUtils.join("\n", listOfNotNull(
                TextUtils.join(" ", listOfNotNull(grader?.firstName, grader?.lastName)),
                item.grade.lastChanged
        ))
        val infoLecturerLabel = context.getString(R.string.fragment_grades_lecturer)
        currentGradeInfo.setInfo(infoLecturerLabel, if (infoLecturer.isBlank()) null else infoLecturer)

        if (automaticGradeSymbol == null) {
            automaticGradeContainer.visibility = View.GONE
        } else {
            automaticGradeContainer.visibility = View.VISIBLE
            automaticGrade.text = automaticGradeSymbol
        }

        // A missing isEditable flag is treated as editable.
        val modificationAllowed = item.grade.isEditable ?: true

        comment.setComment(item.grade.comment, modificationAllowed)
        privateComment.setComment(item.grade.privateComment, modificationAllowed)

        gradeSelect.visibility = if (modificationAllowed) View.VISIBLE else View.GONE
        // Offers the symbols of all grade-type values, dropping null ones, and preselects the
        // current grade symbol.
        gradeSelect.setOptions(values.mapNotNull { it.symbol }, (symbol))

        saveButton.visibility = if (modificationAllowed) View.VISIBLE else View.GONE
        setSaveButtonLocked(false)

        // Can be expanded?
        val expandable = listOf<View>(
                gradeSelect,
                comment,
                currentGradeInfo,
                saveButton
        ).any { it.visibility == View.VISIBLE }
        // If none of these views is visible, tapping the card does nothing and the expand icon is
        // hidden with INVISIBLE, which keeps its space in the layout.
        if (expandable) {
            basicContainer.setOnClickWithContext {
                // Reads currentState when tapped rather than item, so the toggle acts on whatever
                // state is bound at that moment.
                currentState.expanded = currentState.expanded.not()
                bindState(currentState)
            }
            showMoreButton.visibility = View.VISIBLE
        } else {
            basicContainer.setOnClickWithContext {}
            showMoreButton.visibility = View.INVISIBLE
        }

        currentState = item
        // Visibility is changed only when it differs from the wanted state.
        if (item.expanded && extendedContainer.visibility == View.GONE) {
            extendedContainer.visibility = View.VISIBLE
        } else if (item.expanded.not() && extendedContainer.visibility != View.GONE) {
            extendedContainer.visibility = View.GONE
        }

        // These run after setOptions and setComment have loaded the server values, so unsaved
        // edits take precedence over them.
        item.newGrade?.let {
            gradeSelect.selectSymbol(it)
        }
        item.newComment?.let {
            comment.setContentText(it)
        }
        item.newPrivateComment?.let {
            privateComment.setContentText(it)
        }

        return this
    }
}
