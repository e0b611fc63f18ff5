/*
 * Lists the grader's exam reports in sections by term and opens the grade editor for a chosen
 * session. buildItems turns the model's reports, course units and classtypes into rows, and each
 * row carries its whole report in a bundle under "EXAMREP". A tap on a row comes back through
 * onListItemClick, which reads that report back and settles on one session number, asking the user
 * if there are several. It then pushes EditGradesFragment with the report id and that session
 * number.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.grades2.GradeTextAdapter
import app.grades2.TermOrderComparator
import app.grades.model2.ProtocolsListModel
import app.ui.addFragment
import app.ui.askUserSelection
import app.calendar.localized
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.base.UsosListFragment

class ProtocolsListFragment : UsosListFragment<ProtocolsListModel, ProtocolsListViewModel>(
        ProtocolsListViewModel::class
) {
    override val toolbarTitleRes = R.string.navigation_protocols
    override val emptyMessageRes = R.string.fragment_grades_no_protocols
    override val navItemId = R.id.nav_protocols
    override val searchHintRes = R.string.fragment_grades_protocols_list_search
    override fun createAdapter(elements: List<GenericListItem>) = GradeTextAdapter(
            elements.toTypedArray(), this::onListItemClick
    )

    override fun buildItems(model: ProtocolsListModel) =
            with(model) {
                // Reports are grouped by term id. Reports with no course edition or term end up
                // together in a group keyed by null.
                val groups = protocols.groupBy { it.courseEdition?.term?.id }
                // Each group's term object is taken from its first report. Sections come out in
                // the reverse of TermOrderComparator's order.
                groups.keys
                        .map { groups[it]?.first()?.courseEdition?.term }
                        .sortedWith(TermOrderComparator()).reversed()
                        .flatMap { term ->
                            val itemSection = GenericListItemSection(
                                    term?.name.localized()
                            )
                            // Reports with a null or empty session list are dropped, so a term
                            // whose reports all lack sessions adds no rows.
                            groups[term?.id].orEmpty().filter {
                                !it.sessionsList.isNullOrEmpty()
                            }.map { report ->
                                val course = report.courseEdition?.course?.id
                                val courseName = report.courseEdition?.course?.name.localized()
                                // The chain goes from the report to its course unit (from units),
                                // then to the classtype id, then to the classtype (from
                                // classtypes), then to the localized name. A missing link or a
                                // blank name falls back to the general-report string.
                                val courseUnitClasstypeName = report.courseUnit?.id?.let { units[it] }
                                        ?.classtypeId?.let { classtypes[it] }
                                        ?.name.localized().let {
                                            if (it.isBlank()) return@let null else it
                                        } ?: requireContext().getString(R.string.fragment_grades_report_general)
                                val description = report.description.localized()

                                // The first description joins only the non-null parts with ", ".
                                // For example, course id X with classtype name Lecture gives "X,
                                // Lecture".
                                GenericListItemContent(
                                        title = courseName,
                                        description = TextUtils.join(
                                                ", ", listOfNotNull(course, courseUnitClasstypeName)
                                        ),
                                        description2 = description,
                                        keywords = listOfNotNull(term?.id, report.courseEdition?.course?.id),
                                        header = itemSection,
                                        arguments = bundleOf("EXAMREP" to report)
                                )
                            }
                        }
            }

    /**
     * The bundle here is the one built in buildItems, so "EXAMREP" holds a serialized ExamReport.
     */
    override suspend fun onListItemClick(arguments: Bundle) {
        val examReport = arguments.getSerializable("EXAMREP") as ExamReport

        val sessions = examReport.sessionsList
        val examReportId = examReport.id

        // Without a report id or at least one session there is nothing to edit, so the click is
        // ignored.
        if (examReportId == null || sessions.isNullOrEmpty()) {
            return
        }

        // One session is used directly. With several, each label is the session's description, or
        // the numbered session string if the description is blank, and the session number is the
        // returned value. Cancelling the choice returns null and aborts.
        val sessionNumber = if (sessions.size == 1) {
            sessions.first().number.toString()
        } else {
            // Several sessions: let the user pick one
            askUserSelection(parentFragmentManager,
                    requireContext().getString(
                    R.string.fragment_grades_pick_session
            ), sessions.map {
                val sessionNo = requireContext().getString(
                        R.string.fragment_grades_session_no,
                        it.number
                )
                val sessionDescription = it.description.localized()
                if (sessionDescription.isBlank()) sessionNo
                else sessionDescription
            }.toTypedArray(), sessions.map { it.number.toString() }.toTypedArray()
            ) ?: return
        }

        // The editor receives the session number as a string, not an int.
        addFragment(EditGradesFragment().apply {
            this.arguments = bundleOf(
                    "EXAMREP_ID" to examReportId,
                    "SESSION_NO" to sessionNumber
            )
        }, parentFragmentManager)
    }
}
