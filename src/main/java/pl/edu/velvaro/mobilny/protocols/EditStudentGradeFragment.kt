/*
 * Shows one student's grades from an exam report for editing, one editable block per session.
 * createMainView builds the single GradeEditView2 held in gradesView, which renderModel later
 * fills, so createMainView must run before any render. renderModel fills the course header, then
 * rebuilds the session blocks from scratch, and finally binds the student card.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.calendar.formatDate
import app.calendar.getGradeStatusLabel
import app.calendar.parseDate
import app.calendar.textOrNull
import app.usos.models.Lecturer
import app.grades.model2.GradeEditModel
import app.grade.edit.GradeEditView
import app.grade.edit.GradeEditView2
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

class EditStudentGradeFragment : UsosFragment<GradeEditModel, GradeEditViewModel>(GradeEditViewModel::class) {
    override val toolbarTitleRes: Int
        get() = R.string.fragment_grade_edit_title

    override val navItemId: Int
        get() = R.id.nav_none

    internal lateinit var gradesView: GradeEditView2

    override fun createMainView(inflater: LayoutInflater,
                                container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        gradesView = GradeEditView2(requireContext())
        return gradesView
    }

    override fun renderModel(freshModel: GradeEditModel) {
        val (student, sessions, possibleGrades, examReport) = freshModel
        val context = gradesView.context
        val courseName = examReport.courseEdition?.course?.name?.textOrNull().orEmpty()

        val courseId = examReport.courseEdition?.course?.id

        // The course unit's term wins. The course edition's term is used only when the unit or its
        // term is missing.
        val termId = examReport.courseUnit?.termId ?: examReport.courseEdition?.term?.id

        // Joins up to three parts with ", ". The general-report label is used when the flag is
        // true or missing, and the unit's class type id only when the flag is false. The
        // description follows if it is not blank. For example, a non-general report with class
        // type LAB and description Final gives "LAB, Final".
        val reportStr = TextUtils.join(", ", listOf(
                context.getString(R.string.fragment_grades_report_general).takeIf {
                    examReport.isGeneralReport ?: true
                },
                examReport.courseUnit?.classtypeId.takeIf { !(examReport.isGeneralReport ?: true) },
                examReport.description.textOrNull().takeUnless { it.isNullOrBlank() }
        ).filterNotNull())

        gradesView.courseInfoView.apply {
            titleView.text = courseName
            setCourseId(courseId)
            setTermId(termId)
            showInfo(listOf(
                    context.getString(R.string.fragment_grades_report) to reportStr
            ))
        }

        // Clearing first keeps a repeated render from stacking a second set of session blocks.
        gradesView.gradeContainer.removeAllViews()

        sessions.map { sessionGrade ->
            val session = sessionGrade.session

            // A blank or missing description falls back to the numbered session label. With no
            // session the number passed is null.
            val sessionTitle = session?.description.textOrNull().takeUnless {
                it.isNullOrBlank()
            } ?: context.getString(R.string.fragment_grades_session_no, session?.number)

            // Carries the report, this grade and the allowed values into restoreState after the
            // grade is bound.
            val state = bundleOf(
                    Pair("EXAMREP", examReport),
                    Pair("GRADE", sessionGrade),
                    Pair("GRADE_VALUES", possibleGrades)
            )

            val gradeView = GradeEditView(context)

            with(gradeView) {
                // A grade with no session has no status or deadline, so those rows are hidden.
                // Both branches set visibility explicitly.
                if (session == null) {
                    listOf(reportStatusInfo, editDeadlineInfo).forEach {
                        it.visibility = View.GONE
                    }
                } else {
                    listOf(reportStatusInfo, editDeadlineInfo).forEach {
                        it.visibility = View.VISIBLE
                    }

                    reportStatusInfo.setInfo(context.getString(R.string.fragment_grades_status),
                            getGradeStatusLabel(context, session.status))
                    editDeadlineInfo.setInfo(context.getString(R.string.fragment_grades_deadline),
                            session.deadline?.let { parseDate(it) }?.time?.formatDate("yyyy-MM-dd HH:mm"))
                }
                bindGrade(sessionGrade, possibleGrades)
                restoreState(state)
                this.sessionTitle.text = sessionTitle
            }

            gradesView.gradeContainer.addView(gradeView)
        }

        // The cast requires the view's context to be a FragmentActivity. Any other context throws
        // ClassCastException here.
        gradesView.studentView.bind(Lecturer.fromUser(student), (context as FragmentActivity).supportFragmentManager)
    }
}
