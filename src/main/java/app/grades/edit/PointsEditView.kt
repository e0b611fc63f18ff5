/*
 * Shows one student's points for a test task node as a card with a summary row and an expandable
 * section, and lets the grader edit and save the points and comment. bindState fills every view
 * from a TestStudentPoints and stores it in currentState. savePoints reads the inputs back into
 * that same object, checks the number against the node's precision, minimum and maximum, sends it
 * with the row's lastChanged revision, and then fetches the row again to show the server's values.
 * bindState must run before any save or expand click, because both read the lateinit currentState.
 */
package app.grades.edit

import android.content.Context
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
import app.welranor.adapters.TestStudentPoints
import app.ui.confirmWithDialog
import app.ui.hideKeyboard
import app.ui.runOrNull
import app.ui.runSuspendCatching
import app.ui.showSnackbarRes

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.getTestsNode2
import pl.edu.velvaro.mobilny.usosapi.io
import pl.edu.velvaro.mobilny.usosapi.setTestStudentPoints

class PointsEditView(context: Context) : RelativeLayout(context, null, 0) {
    val cardView: CardView
    private val basicContainer: LinearLayout
    val extendedContainer: LinearLayout
    val expandButton: ImageView
    private val studentName: TextView
    private val summaryPoints: TextView
    private val automaticPointsContainer: LinearLayout
    private val currentGradeInfo: InfoLineView
    private val taskPoints: CommentView

    private val comment: CommentView

    private val automaticPoints: TextView
    private val saveButton: Button

    /**
     * Set only by bindState; reading it earlier throws UninitializedPropertyAccessException. The
     * expand click, readInputsIntoState and the rebind check in savePoints all use this field
     * rather than a captured item.
     */
    lateinit var currentState: TestStudentPoints

    init {
        // Passing this as the root attaches the inflated layout to this view, which is why the
        // findViewById calls below work.
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_tests_edit_points, this)

        cardView = findViewById(R.id.cardContainer)
        basicContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)

        expandButton = basicContainer.findViewById(R.id.btnShowMoreInfo)
        studentName = basicContainer.findViewById(R.id.studentName)
        summaryPoints = basicContainer.findViewById(R.id.summaryPoints)
        automaticPointsContainer = extendedContainer.findViewById(R.id.automaticPointsContainer)
        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)

        taskPoints = extendedContainer.findViewById(R.id.taskPoints)
        comment = extendedContainer.findViewById(R.id.comment)

        automaticPoints = extendedContainer.findViewById(R.id.automaticPoints)
        saveButton = extendedContainer.findViewById(R.id.saveGrade)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        // savePoints is a suspend function, so it is called from the block that
        // setOnClickWithContext provides.
        saveButton.setOnClickWithContext {
            savePoints()
        }

        // Runs after every child view is looked up, so the whole inflated tree gets the listener.
        setupHideKeyboard(this)
    }

    /**
     * Each view except an EditText or a CommentView gets a touch listener that hides the keyboard.
     * The type check applies only to the view itself, and the recursion still visits the children
     * of any ViewGroup.
     */
    private fun setupHideKeyboard(view: View) {
        if (view !is EditText && view !is CommentView) {
            view.setOnTouchListener { v, _ ->
                hideKeyboard(context, v)
                // Returning false leaves the touch unconsumed, so clicks and scrolling still reach
                // the view's own handling.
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
     * Disabling sets a flat grey background with black text. Enabling restores the primary
     * drawable with white text.
     */
    fun setSaveButtonState(disabled: Boolean) {
        saveButton.isEnabled = !disabled
        if (disabled) {
            saveButton.setBackgroundColor(0xFF888888.toInt())
            saveButton.setTextColor(0xFF000000.toInt())
        } else {
            saveButton.background = ContextCompat.getDrawable(
                context,
                R.drawable.button_primary_background
            )
            saveButton.setTextColor(0xFFFFFFFF.toInt())
        }
    }

    fun readInputsIntoState(): TestStudentPoints {
        // Commas become dots so that toFloatOrNull accepts input such as "2,5". After this step
        // the separator search in savePoints only ever finds a dot.
        currentState.newPoints = taskPoints.getText().replace(',', '.')
        currentState.newComment = comment.getText()
        return currentState
    }

    suspend fun savePoints() {
        // Blocks repeated taps while the request runs. Every exit path below enables the button
        // again.
        setSaveButtonState(true)

        val state = readInputsIntoState()
        val nodeId = state.node.id!!
        val infoId = state.points.student!!.id!!
        val newPoints = state.newPoints!!
        val newComment = state.newComment!!
        // The row's revision goes with the request, so the server can reject the save if the row
        // changed after it was loaded.
        val rev = state.points.lastChanged

        var validForm = true

        // An empty entry skips validation and is sent as it is.
        if (newPoints.isNotEmpty()) {
            var commaMode = false
            // decimalPlaces is the index of the first separator, or Int.MAX_VALUE when there is
            // none. For "12.50" it is 2.
            var decimalPlaces = Int.MAX_VALUE
            for ((i, c) in newPoints.withIndex()) {
                if (listOf('.', ',').contains(c)) {
                    commaMode = true
                    decimalPlaces = i
                    break
                }
            }
            // count trailing zeros after the decimal separator
            var realPrecision = 0
            // Scans from the end and counts zeros until the first other character. This only
            // happens when a separator exists. For "12.50" the count is 1, and for "10.00" it is
            // 2.
            for (i in newPoints.indices.reversed()) {
                val c = newPoints[i]
                if (commaMode && c == '0') {
                    realPrecision++
                } else {
                    commaMode = false
                }
            }

            val newPointsFloat = newPoints.toFloatOrNull()
            // Without taskNodeDetails the precision, minimum and maximum all fall back to 0, so
            // only 0 passes.
            val maxPrecision = state.node.taskNodeDetails?.pointsPrecision ?: 0

            if (newPointsFloat == null) {
                showSnackbarRes(this, R.string.fragment_employee_tests_invalid_points_float)
                validForm = false
            } else if (decimalPlaces != Int.MAX_VALUE && newPoints.length - 1 - realPrecision - decimalPlaces > maxPrecision) {
                showSnackbarRes(this, R.string.fragment_employee_tests_invalid_points_precision)
                validForm = false
            } else if (newPointsFloat < (state.node.taskNodeDetails?.pointsMin ?: 0f)) {
                showSnackbarRes(this, R.string.fragment_employee_tests_invalid_points_min)
                validForm = false
            } else if (newPointsFloat > (state.node.taskNodeDetails?.pointsMax ?: 0f)) {
                showSnackbarRes(this, R.string.fragment_employee_tests_invalid_points_max)
                validForm = false
            }
        }

        if (!validForm) {
            setSaveButtonState(false)
            return
        }

        var exception: Exception? = null
        try {
            io { setTestStudentPoints(nodeId, infoId, newPoints, newComment, rev) }.await()
        } catch (e: ApiAuthenticationException) {
            setSaveButtonState(false)
            if (
                confirmWithDialog(
                    (context as AppCompatActivity).supportFragmentManager,
                    (context as AppCompatActivity).getString(R.string.fragment_grades_ask_login)
                )
            ) {
                fragmentNeedLogin(
                    context,
                    listOf("grades_write"),
                    R.string.fragment_grades_login_reason,
                    true,
                    false
                )
            }
            return
        } catch (e: Exception) {
            // Any other failure is kept so its API message can be checked below.
            exception = e
        }

        if (exception == null) {
            // Fetches the node again with only the student-points fields and picks the row whose
            // student id matches this one.
            val refreshedState = io {
                runSuspendCatching {
                    getTestsNode2(
                        nodeId,
                        listOf("task_node_details[all_students_points[points|automatic_points|comment|grader|student|last_changed|is_editable]]")
                    )
                        .taskNodeDetails?.allStudentsPoints?.first { it.student?.id == infoId }
                }
            }.await()

            // A null result means the save went through but the row keeps its old values.
            if (refreshedState == null) {
                showSnackbarRes(this, R.string.fragment_employee_tests_points_saved_not_refreshed)
            } else {
                state.points = refreshedState
                // Clearing the pending inputs makes bindState show the saved server values instead
                // of the typed text.
                state.newComment = null
                state.newPoints = null
                runOrNull {
                    // The view may have been bound to another state while the request was running.
                    // Only rebind if it still shows the state that was saved.
                    if (state === currentState) {
                        this.bindState(state)
                    }
                }
                showSnackbarRes(this, R.string.fragment_employee_tests_points_saved)
            }
            setSaveButtonState(false)
            return
        }

        // Only an ApiException's error message is inspected. The text matched here marks a
        // revision conflict.
        val msg = (exception as? ApiException)?.error?.message
        if (msg != null && msg.contains("modified in the meantime")) {
            val refreshedState = io {
                runSuspendCatching {
                    getTestsNode2(
                        nodeId,
                        listOf("task_node_details[all_students_points[points|automatic_points|comment|grader|student|last_changed|is_editable]]")
                    )
                        .taskNodeDetails?.allStudentsPoints?.first { it.student?.id == infoId }
                }
            }.await()

            if (refreshedState != null) {
                // Storing the fresh row updates lastChanged, so the next save sends the current
                // revision. The typed inputs are kept and the views are not rebound.
                state.points = refreshedState
            }
            showSnackbarRes(this, R.string.fragment_employee_tests_points_modified)
        } else {
            showSnackbarRes(this, R.string.fragment_employee_tests_unable_to_set_points)
        }
        setSaveButtonState(false)
    }

    fun bindState(item: TestStudentPoints): PointsEditView {
        val studentNameText =
            TextUtils.join(" ", listOfNotNull(item.points.student?.lastName, item.points.student?.firstName))
        val pointsText = item.points.points?.toString()
        val automaticPointsText = item.points.automaticPoints?.toString()

        studentName.text = studentNameText
        summaryPoints.text = pointsText ?: "—"

        // The grader's name goes on the first line and lastChanged on the next. The joined string
        // is blank only when both are missing, and then no info is passed.
        val lastChanged = TextUtils.join(
            "\n",
            listOfNotNull(
                TextUtils.join(" ", listOfNotNull(item.points.grader?.firstName, item.points.grader?.lastName)),
                item.points.lastChanged
            )
        )
        currentGradeInfo.setInfo(context.getString(R.string.fragment_grades_lecturer), if (lastChanged.isBlank()) null else lastChanged)
        automaticPoints.text = automaticPointsText ?: ""
        automaticPointsContainer.visibility = if (automaticPointsText != null) View.VISIBLE else View.GONE

        // A missing isEditable is treated as editable.
        val fieldsEnabled = item.points.isEditable ?: true

        comment.setComment(item.points.comment, fieldsEnabled)

        taskPoints.setComment(pointsText, fieldsEnabled)
        taskPoints.visibility = if (fieldsEnabled) View.VISIBLE else View.GONE

        saveButton.visibility = if (fieldsEnabled) View.VISIBLE else View.GONE
        // Every bind enables the save button again, including a bind that runs while a save is
        // still in progress.
        setSaveButtonState(disabled = false)

        // The expand toggle is offered when at least one of these views is visible.
        val showToggleButton = listOf(taskPoints, comment, currentGradeInfo, saveButton).any {
            it.visibility == View.VISIBLE
        }

        if (showToggleButton) {
            // The click flips expanded on currentState and runs bindState again, which applies the
            // new visibility below.
            basicContainer.setOnClickWithContext { _ ->
                currentState.expanded = currentState.expanded.not()
                bindState(currentState)
            }
            expandButton.visibility = View.VISIBLE
        } else {
            basicContainer.setOnClickWithContext { _ ->
                // nothing to expand
            }
            expandButton.visibility = View.INVISIBLE
        }
        // Assigned after the listener is set up. This is safe because the listener reads
        // currentState only when clicked, by which point it holds item.
        currentState = item

        // The visibility is changed only when it differs from the expanded flag.
        if (currentState.expanded && extendedContainer.visibility == View.GONE) {
            extendedContainer.visibility = View.VISIBLE
        } else if (!currentState.expanded && extendedContainer.visibility != View.GONE) {
            extendedContainer.visibility = View.GONE
        }

        // Applied after setComment, so pending values held in the state take precedence over the
        // saved ones.
        item.newPoints?.let {
            taskPoints.setContentText(it)
        }

        item.newComment?.let {
            comment.setContentText(it)
        }

        // Returns the view itself so the call can be chained.
        return this
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
