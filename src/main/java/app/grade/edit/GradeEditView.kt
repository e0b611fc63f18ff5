package app.grade.edit

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import helpers.AnimationHelper
import app.calendar.formatDate
import app.calendar.parseDate
import app.calendar.setOnClickWithContext
import app.ui.ExpandAnimation
import app.ui.confirmWithDialog
import app.ui.hideKeyboard
import app.ui.runSuspendCatching
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeValue
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.WhyCannotEditGrade
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.getStudentGrade
import pl.edu.velvaro.mobilny.usosapi.io
import pl.edu.velvaro.mobilny.usosapi.updateStudentGrade

class GradeEditView(context: Context) : RelativeLayout(context) {
    init {
        // Kotlin runs initializers and init blocks in declaration order, so the layout has to be
        // inflated here, before the findViewById properties below, or every lookup would return
        // null.
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_edit_session, this)
    }

    private val cardContainer: CardView = findViewById(R.id.cardContainer)

    private val gradeContainer: LinearLayout = findViewById(R.id.gradeContainer)
    /**
     * Holds the details and editing controls; a click on gradeContainer toggles it between GONE
     * and VISIBLE.
     */
    private val extendedContainer: LinearLayout = findViewById(R.id.extendedContainer)

    // grade items
    private val expandButton: ImageView = gradeContainer.findViewById(R.id.btnShowMoreInfo)
    val sessionTitle: TextView = gradeContainer.findViewById(R.id.sessionTitle)
    private val gradeText: TextView = gradeContainer.findViewById(R.id.textViewGrade)

    // expandable
    private val currentGradeInfo: InfoLineView = extendedContainer.findViewById(R.id.currentGradeInfo)
    private val whyNotEditableInfo: InfoLineView = extendedContainer.findViewById(R.id.whyNotEditable)
    val reportStatusInfo: InfoLineView = extendedContainer.findViewById(R.id.reportStatus)
    val editDeadlineInfo: InfoLineView = extendedContainer.findViewById(R.id.editDeadline)
    private val publicComment: CommentView = extendedContainer.findViewById(R.id.publicComment)
    private val privateComment: CommentView = extendedContainer.findViewById(R.id.privateComment)


    // on open editable
    private val saveButton: Button = extendedContainer.findViewById(R.id.saveGrade)
    private val gradeSelect: SelectGradeView = extendedContainer.findViewById(R.id.gradeSelect)

    companion object  {
        private const val DEFAULT_ZERO = 0
    }
    /**
     * Runs after all the views above are found, so setupHideKeyboard can walk the whole inflated
     * tree.
     */
    init {
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        setupHideKeyboard(this)
    }

    /**
     * Set by bindGrade; saveGrade reads it, so saveGrade may only run after at least one bind.
     */
    lateinit var currentGrade: StudentGrade
    /**
     * Kept so saveGrade can rebind the refreshed grade with the same list of options.
     */
    lateinit var gradeValues: List<GradeValue>
    /**
     * Invoked only after a save whose follow-up fetch succeeded, not after a failed save.
     */
    var onSavedCallback: (() -> Unit)? = null

    /**
     * Decides whether the header reacts to clicks. With a read-only grade and none of the six
     * detail views visible, there is nothing to show, so the click does nothing and the arrow is
     * hidden but keeps its space (INVISIBLE).
     */
    private fun setExpandable(isEditable: Boolean) {
        if (!isEditable && listOf(
                currentGradeInfo,
                whyNotEditableInfo,
                publicComment,
                privateComment,
                reportStatusInfo,
                editDeadlineInfo
            ).none { it.visibility == View.VISIBLE }) {
            gradeContainer.setOnClickWithContext { }
            expandButton.visibility = View.INVISIBLE
            return
        }

        // Calling this again replaces the previous listener, so repeated binds do not stack
        // toggles.
        gradeContainer.setOnClickWithContext { _ ->
            saveState()
            if (extendedContainer.visibility == View.GONE) {
                // The card width is used as an exact width and the height is left unbounded, so
                // measuredHeight is the natural height of the content at that width.
                extendedContainer.measure(
                    MeasureSpec.makeMeasureSpec(
                        cardContainer.width,
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.UNSPECIFIED
                )
                val targetHeight = extendedContainer.measuredHeight
                // The height is set to 1 before the view becomes visible so it grows from 1 to
                // targetHeight over 300 ms instead of appearing at full size for one frame.
                extendedContainer.layoutParams.height = 1
                extendedContainer.visibility = View.VISIBLE

                val a = ExpandAnimation(extendedContainer, 1, targetHeight)
                a.setAnimationListener(null)
                a.duration = 300
                extendedContainer.startAnimation(a)
                expandButton.contentDescription = context.getString(R.string.accessibility_hide)
                stateBundle.putBoolean("STATE_EXPANDED", true)

            } else {
                // Shrinks from the height of the last measure to DEFAULT_ZERO.
                val a: Animation = AnimationHelper.createHeightAnimation(
                    extendedContainer,
                    extendedContainer.measuredHeight,
                    DEFAULT_ZERO,
                    null
                )
                a.duration = 300
                extendedContainer.startAnimation(a)
                expandButton.contentDescription = context.getString(R.string.accessibility_expand)
                stateBundle.putBoolean("STATE_EXPANDED", false)

            }
            val arr: ImageView = expandButton
            // Rotates 0 to 180 degrees around the icon's centre on every click, for both expand
            // and collapse.
            val anim: Animation = RotateAnimation(0.0f, 180.00f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
            AnimationHelper.prepareAnimation(anim, null, arr)
            anim.duration = 300
            arr.startAnimation(anim)
        }
        expandButton.visibility = View.VISIBLE
    }
    /**
     * Recurses through the whole subtree. A CommentView gets no listener itself, but its children
     * are still visited, and any that are not EditText get one. Returning false leaves the touch
     * unconsumed, so normal click and scroll handling still runs.
     */
    private fun setupHideKeyboard(view: View) { // touching anything except text fields hides the keyboard
        if (view !is EditText && view !is CommentView) {
            view.setOnTouchListener { v: View, event: MotionEvent? ->
                hideKeyboard(context, v)
                false
            }
        }
        if (view is ViewGroup) { // apply to all children recursively
            for (i in 0 until view.childCount) setupHideKeyboard(view.getChildAt(i))
        }
    }
    /**
     * The flag is inverted: true disables the button and greys it, false enables it and gives it
     * the primary background.
     */
    fun setButtonEnabled(disabled: Boolean) {
        saveButton.isEnabled = !disabled
        if (disabled) {
            saveButton.setBackgroundColor(Color.GRAY)
            saveButton.setTextColor(Color.BLACK)
        } else {
            saveButton.background = resources.getDrawable(
                R.drawable.button_primary_background,
                context.theme
            )
            saveButton.setTextColor(Color.WHITE)
        }
    }
    /**
     * Shared by the expand toggle, saveState, restoreState and saveGrade, which store the expanded
     * flag, the edits and the refreshed grade under string keys.
     */
    private var stateBundle: Bundle = Bundle()
    /**
     * Returns the live bundle rather than a copy, so later writes by this view also appear in the
     * returned object.
     */
    fun saveState(): Bundle {
        stateBundle.putString("STATE_NEW_GRADE", gradeSelect.selection)
        stateBundle.putString("STATE_PUBLIC_COMMENT", publicComment.getText())
        stateBundle.putString("STATE_PRIVATE_COMMENT", privateComment.getText())

        stateBundle.putString("STATE_NEW_GRADE", gradeSelect.selection)
        return stateBundle
    }

    /**
     * Adopts the given bundle as its own store and sets visibility directly, without animation.
     * Returns this so it can be chained after bindGrade.
     */
    fun restoreState(state: Bundle): GradeEditView {
        stateBundle = state

        val expanded = state.getBoolean("STATE_EXPANDED", false)
        if (expanded && extendedContainer.visibility == View.GONE) {
           extendedContainer.visibility = View.VISIBLE
        } else if (!expanded && extendedContainer.visibility != View.GONE) {
            extendedContainer.visibility = View.GONE
        }

        publicComment.setContentText(state.getString("STATE_PUBLIC_COMMENT"))
        privateComment.setContentText(state.getString("STATE_PRIVATE_COMMENT"))
        gradeSelect.selectSymbol(state.getString("STATE_NEW_GRADE"))
        return this
    }
    /**
     * Disables the button while the request runs. Each exit path re-enables it, except the final
     * refresh step, where it is re-enabled before rebinding.
     */
    private suspend fun saveGrade() {
        setButtonEnabled(true)
        // A missing id turns into an empty string instead of aborting the request.
        val userId = currentGrade.user?.id ?: ""
        // Uses the exam report id from the session's grade, falling back to the session's
        // examrepId.
        val examRepId = currentGrade.session?.grade?.examReport?.id ?: currentGrade.session?.examrepId ?: ""
        val gradeNumber = currentGrade.session?.number?.toString() ?: ""

        val newGrade = gradeSelect.selection
        val comment = publicComment.getText()
        val privateComment = privateComment.getText()

        try {
            io {
                updateStudentGrade(userId, examRepId, gradeNumber, newGrade, comment, privateComment)
            }.await()
        } catch (e: ApiAuthenticationException) {
            setButtonEnabled(false)
            if (confirmWithDialog(
                    (context as AppCompatActivity).supportFragmentManager,
                    context.getString(R.string.fragment_grades_ask_login)
                )
            ) {
                fragmentNeedLogin(
                    context,
                    listOf("grades_write"),
                    R.string.fragment_grades_login_reason, true, false)
            }
            return
        } catch (e: ApiException) {
            // Each reason code the API returns maps to a specific message, and any other code
            // falls back to a generic failure message.
            when (e.error?.reason) {
                "invalid_value" -> showSnackbarRes(this, R.string.fragment_grades_grade_invalid_value_set)
                "grade_forbidden", "grade_write_forbidden" ->
                    showSnackbarRes(this, R.string.fragment_grades_no_permission_to_set_grade)
                "invalid_exam_status", "grade_not_editable", "exam_session_expired" ->
                    showSnackbarRes(this, R.string.fragment_grades_grade_not_editable_to_set)

                else -> showSnackbarRes(this, R.string.fragment_grades_unable_to_set_grade)
            }
            setButtonEnabled(false)
            return
        } catch (e: Exception) {
            setButtonEnabled(false)
            throw e
        }

        // By this point the update itself has succeeded. A null result here is shown as "saved but
        // not refreshed" instead of as an error.
        val refreshedGrade = io {
            runSuspendCatching {
                getStudentGrade(
                    examRepId,
                    gradeNumber.toInt(),
                    userId,
                    listOf(
                        "grade_value",
                        "comment",
                        "private_comment",
                        "user",
                        "grader",
                        "last_updated",
                        "is_editable",
                        "why_cannot_edit"
                    )
                )
            }
        }.await()
        setButtonEnabled(false)
        if (refreshedGrade == null) {
            showSnackbarRes(this, R.string.fragment_grades_grade_saved_not_refreshed)
            return
        }


        runSuspendCatching {
            // session is not among the requested fields, so the old one is copied over. Without it
            // bindGrade would treat the grade as having no session.
            refreshedGrade.session = currentGrade.session

            // Stored so a restored bundle carries the latest grade.
            stateBundle.putSerializable("GRADE", refreshedGrade)
            bindGrade(refreshedGrade, gradeValues)
            onSavedCallback?.invoke()
            showSnackbarRes(this, R.string.fragment_grades_grade_saved)
        }
    }
    /**
     * Rebinds every field from grade; it runs both on first display and after a save. isEditable
     * treats a missing flag as true: with isEditable null and no session the result is true, while
     * isEditable true with a closed session gives false.
     */
    fun bindGrade(grade: StudentGrade, possibleGrades: List<GradeValue>): GradeEditView {

        val session = grade.session
        currentGrade = grade
        gradeValues = possibleGrades
        val isEditable = (grade.isEditable ?: true) && (session?.isOpen ?: true)

        val currentGradeSymbol = grade.gradeValue?.symbol ?: "—"
        // passes comes from the option whose symbol matches the current grade. It stays null if no
        // option matches.
        val passes = possibleGrades
            .find {
                it.symbol == grade.gradeValue?.symbol
            }
            ?.passes


        gradeText.text = currentGradeSymbol
        gradeText.contentDescription = if (grade.gradeValue?.symbol == null) {
            context.getString(R.string.fragment_grades_no_grade_access)
        } else {
            context.getString(R.string.fragment_grades_grade_access, currentGradeSymbol)
        }

        // Example: no grade value gives the not-yet-passed circle; a grade whose option has passes
        // false gives the fail rectangle; passes true or no matching option gives the plain
        // circle.
        gradeText.background = when {
            grade.gradeValue == null ->
                context.getDrawable(R.drawable.fragment_grades_grade_circle_not_yet_passed)

            passes == false ->
                context.getDrawable(R.drawable.fragment_grades_grade_rectangle_fail)

            else ->
                context.getDrawable(R.drawable.fragment_grades_grade_circle)
        }

        // Present only when both first and last name are known.
        val lecturerData = grade.grader?.let { grader ->
            grader.firstName?.let { name ->
                grader.lastName?.let { surname -> "$name $surname" }
            }
        }

        // The reason text is set only while the session is open; a closed session hides the line.
        if (session?.isOpen == true) {
            whyNotEditableInfo.setInfo(
                context.getString(R.string.fragment_grades_why_not_editable),
                when (grade.whyCannotEditGrade) {
                    WhyCannotEditGrade.resignation ->
                        context.getString(R.string.fragment_grades_not_editable_resignation)

                    WhyCannotEditGrade.finish_links_inactive ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_links)

                    WhyCannotEditGrade.finish_links_inactive_only ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_links_only)

                    WhyCannotEditGrade.finish_student_inactive ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_student)

                    WhyCannotEditGrade.finish_write_access ->
                        context.getString(R.string.fragment_grades_not_editable_missing_write_access)

                    WhyCannotEditGrade.finish_unknown ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_links_only)

                    null -> null
                }
            )
        } else {
            whyNotEditableInfo.visibility = View.GONE
        }

        currentGradeInfo.setInfo(
            context.getString(R.string.fragment_grades_lecturer),
            TextUtils.join(
                "\n", listOf(
                    lecturerData,
                    grade.lastUpdated?.let { str ->
                        parseDate(str)?.let { it.time.formatDate("yyyy-MM-dd HH:mm") }
                    }
                ).filterNotNull()
            ).ifBlank { null }
        )
        if (isEditable) {
            publicComment.setTitle(context.getString(R.string.fragment_grades_public_comment_edit), null)
            privateComment.setTitle(context.getString(R.string.fragment_grades_private_comment_edit), null)
        } else {
            publicComment.setTitle(context.getString(R.string.fragment_grades_public_comment), null)
            privateComment.setTitle(context.getString(R.string.fragment_grades_private_comment), null)
        }
        publicComment.setComment(grade.comment, isEditable)
        privateComment.setComment(grade.privateComment, isEditable)
        saveButton.visibility = if (isEditable) View.VISIBLE else View.GONE
        // Each bind replaces the click handler, so a save always uses the latest bound grade.
        saveButton.setOnClickWithContext { saveGrade() }

        gradeSelect.visibility = if (isEditable) View.VISIBLE else View.GONE
        // Grade values without a symbol are left out, and the current symbol is preselected.
        gradeSelect.setOptions(possibleGrades.mapNotNull { it.symbol }, grade.gradeValue?.symbol)
        // Passing false enables the button (the parameter means "disabled").
        setButtonEnabled(false)
        setExpandable(isEditable)

        return this
    }
}
