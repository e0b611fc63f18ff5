/*
 * Shows the grades of one exam session so they can be edited. buildItems turns a
 * SessionGradesEditModel into a header item with course and session details, followed by one row
 * per grade. Each row's bundle carries the grade, the report's allowed grade values and the report
 * itself. replaceElements collapses every item and installs a fresh GradesAdapter with those
 * allowed values.
 */
package pl.edu.velvaro.mobilny.protocols

import android.text.TextUtils
import androidx.core.os.bundleOf
import app.calendar.formatDate
import app.calendar.getGradeStatusLabel
import app.calendar.localizedText
import app.calendar.parseCalendar
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.grades2.GradesAdapter
import app.grades2.ListItemInfo
import app.grades.model2.SessionGradesEditModel
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class EditGradesFragment: UsosListFragment<SessionGradesEditModel, EditGradesViewModel>(EditGradesViewModel::class) {
  override val toolbarTitleRes = R.string.fragment_grade_edit_title
  override val emptyMessageRes = R.string.fragment_grades_no_people
  override val navItemId: Int = R.id.nav_none
  override val searchHintRes = R.string.fragment_grades_search_people
  override val isSearchVisible = true

  override fun buildItems(model: SessionGradesEditModel): List<GenericListItem> {
    val courseUnit = model.examReport.courseUnit
    // Uses the course unit's term first, then the course edition's term, and falls back to an
    // empty string.
    val termId = courseUnit?.termId ?: model.examReport.courseEdition?.term?.id ?: ""
    val ectsLabel = model.classtypesIndex[courseUnit?.classtypeId]?.name?.localizedText()
    // A null flag counts as a general report; only an explicit false marks it otherwise.
    val gradeReportIsFirstGradeInSession = model.examReport.isGeneralReport != false
    // Joins the parts that are present with ", ": a general report gives its general label and
    // then the status, while any other report gives the class type name before the status; the
    // description is added last unless blank.
    val reportLabel = TextUtils.join(", ", listOfNotNull(
        if (gradeReportIsFirstGradeInSession) context!!.getString(R.string.fragment_grades_report_general)
        else null,
        if (ectsLabel != null && !gradeReportIsFirstGradeInSession) ectsLabel else null,
        getGradeStatusLabel(context!!, model.session.status),
        model.examReport.description.localizedText().takeUnless { it.isBlank() }
    ))
    val sessionLabel = model.session.description.localizedText().takeUnless { it.isBlank() }
        ?: context!!.getString(R.string.fragment_grades_session_no, model.session.number)
    val endpointFormat = "yyyy-MM-dd HH:mm"
    // The deadline is shown as, for example, "2024-01-31 23:59"; a missing deadline leaves the
    // value null.
    val endpointDate = model.session.deadline?.let { parseCalendar(it) }?.time?.formatDate(endpointFormat)
    val additionalInfo = listOfNotNull(
        context!!.getString(R.string.fragment_grades_deadline) to endpointDate,
        context!!.getString(R.string.fragment_grades_report) to reportLabel,
        context!!.getString(R.string.fragment_grades_session) to sessionLabel
    )

    // Header first, with empty strings for a missing course name or id, then the grade rows in
    // model order.
    return listOf(
        ListItemInfo(model.examReport.courseEdition?.course?.name?.localizedText() ?: "",
                     model.examReport.courseEdition?.course?.id ?: "", termId, additionalInfo)
    ) + model.grades.map { gr ->
      gr.session = model.session
      GenericListItemContent(
          title = TextUtils.join(" ", listOfNotNull(
              gr.user?.lastName,
              gr.user?.firstName)),
          description = gr.gradeValue?.symbol ?: "-",
          arguments = bundleOf(
              "GRADE" to gr,
              "GRADE_VALUES" to model.examReport.gradeType?.values,
              "EXAMREP" to model.examReport
          )
      )
    }
  }

  override fun replaceElements(elements: List<GenericListItem>) {
    // Every header is closed and every row marked not expanded before the new adapter takes the
    // list.
    elements.forEach {
      (it as? ListItemInfo)?.opened = false
      (it as? GenericListItemContent)?.arguments?.putBoolean("STATE_EXPANDED", false)
    }
    // Allowed grade values come from the view model's current data, or an empty list when there is
    // none yet.
    getRecyclerView().adapter = GradesAdapter(elements.toTypedArray(),
                                         viewModel.liveData.value?.examReport?.gradeType?.values
                                         ?: emptyList())
  }
}
