/*
 * Builds one course card: the layout is inflated into this frame, then the card is filled from a
 * course record and from that course's exam reports. setInfoAboutCourse fills the header with the
 * name, id and term. It also stores the ids as view tags, colours the grade area by passing status
 * and makes the name area open the course page. addExamReports rebuilds the grade list with one
 * GradeExpandableCard per report. The two methods touch separate views, so they can be called in
 * either order.
 */
package app.grades.card

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.calendar.logErrorMessage
import app.calendar.resolveColorAttribute
import app.calendar.setOnClickWithContext
import app.calendar.toDisplayText
import app.grades.model.PassStatus
import app.ui.addFragment
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Courses
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.UsosApiModels.groups.Group
import pl.edu.velvaro.mobilny.course.CourseFragment

class CourseGradeView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This block must stay above the view fields. Kotlin runs initializers in declaration order,
     * so the layout has to be inflated before the findViewById lookups below, or they would find
     * no views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grades_item2, this)
    }

    // Views corresponding to xml components.
    private val courseNameText: TextView = findViewById(R.id.textViewCourseName)
    private val courseIdText: TextView = findViewById(R.id.textViewCourseId)
    private val gradesContainer: LinearLayout = findViewById(R.id.layoutGradesContainer)
    private val courseNameContainer: ConstraintLayout = findViewById(R.id.courseNameContainer)
    private val gradeContainer: RelativeLayout = findViewById(R.id.gradeContainer)
    private val termNameText: TextView = findViewById(R.id.textViewTermName)

    /**
     * Adds a list of ExamReport to LinearLayout containing them.
     *
     * @param reports is a List of ExamReport
     * @param groups is a List of Group
     */
    fun addExamReports(reports: List<ExamReport>, groups: List<Group>) {
        // Clearing first means repeated calls replace the cards instead of appending to them. An
        // empty reports list leaves the container empty.
        gradesContainer.removeAllViews()

        for (examReport in reports) {
            val grade = GradeExpandableCard(context, null)
            // Each card receives the full groups list, and bindReport is left to use whichever
            // entries it needs.
            grade.bindReport(examReport, groups)

            gradesContainer.addView(grade)
        }
    }

    fun setAccessibilityTitle(title: String?) {
        contentDescription = title
    }

    /**
     * Every call overwrites the texts, tags, background colour and click listener, so a reused
     * view keeps nothing from an earlier course.
     */
    fun setInfoAboutCourse(course: Courses) {
        courseNameText.text = toDisplayText(course.courseName)

        courseIdText.text = course.courseId
        termNameText.text = course.termId
        courseNameContainer.setTag(R.id.course_id, course.courseId)
        courseNameContainer.setTag(R.id.term_id, course.termId)

        // A null status becomes empty and, like PASSED, gets lightBlueAccent.
        val passingStatus = course.passingStatus ?: ""

        // The status is compared to each PassStatus string ignoring case. For example, "passed" in
        // lower case gives lightBlueAccent, a match for NOT_YET_PASSED gives textColorHint, and
        // any other non-empty text gives colorPrimary.
        gradeContainer.setBackgroundColor(context.let { context ->
            try {
                if (passingStatus.isEmpty()) {
                    resolveColorAttribute(context, R.attr.lightBlueAccent)
                } else if (passingStatus.equals(PassStatus.PASSED.toString(), true)) {
                    resolveColorAttribute(context, R.attr.lightBlueAccent)
                } else if (passingStatus.equals(PassStatus.NOT_YET_PASSED.toString(), true)) {
                    resolveColorAttribute(context, R.attr.textColorHint)
                } else {
                    resolveColorAttribute(context, R.attr.colorPrimary)
                }
            } catch (e: Exception) {
                // When resolving a colour throws, the message is logged and colorPrimary is used.
                logErrorMessage(e.message)
                resolveColorAttribute(context, R.attr.colorPrimary)
            }
        })

        // Opens the course page when both ids are known.
        courseNameContainer.setOnClickWithContext {
            // The ids are checked when the click happens, so a course missing either id ignores
            // the click.
            if (!course.courseId.isNullOrEmpty() && !course.termId.isNullOrEmpty()) {
                val fragment = CourseFragment()
                val arguments = Bundle()
                arguments.putString("COURSE_ID", course.courseId)
                arguments.putString("TERM_ID", course.termId)
                fragment.arguments = arguments
                // This cast requires the view's context to be a FragmentActivity, otherwise it
                // throws ClassCastException.
                addFragment(fragment, (context as FragmentActivity).supportFragmentManager)
            }
        }
    }
}
