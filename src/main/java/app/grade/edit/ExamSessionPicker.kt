/*
 * Chooses an exam report session and then opens grade editing for it. A report with exactly one
 * session opens that session directly. Any other count, including none or a null list, first asks
 * the user through a selection dialog. The chosen session number, as a string, and the report id
 * become the arguments of a new EditGradesFragment added on the given fragment manager.
 */
package app.grade.edit

import androidx.core.os.bundleOf
import app.calendar.nonBlankOrNull
import app.ui.addFragment
import app.ui.askUserSelection
import androidx.fragment.app.FragmentManager
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment

class ExamSessionPicker(
    private val owner: ProtocolListItemView, private val examReport: ExamReport,
    private val fragmentManager: FragmentManager
) {
    suspend fun pickSessionAndOpen() {
        val session: String?
        val sessions = examReport.sessionsList
        if (sessions == null || sessions.size != 1) {
            val title = owner.context.getString(R.string.fragment_grades_pick_session)
            // Labels and ids are built from the same list in the same order, so entry i of one
            // matches entry i of the other. A session without a description gets a numbered label.
            val sessionNames = sessions?.map {
                nonBlankOrNull(it.description).takeIf { name -> name.isNotBlank() }
                    ?: owner.context.getString(R.string.fragment_grades_session_no, it.number)
            }?.toTypedArray() ?: emptyArray()
            val sessionIds = sessions?.map { it.number.toString() }?.toTypedArray() ?: emptyArray()
            session = askUserSelection(fragmentManager, title, sessionNames, sessionIds)
        } else {
            session = sessions.first().number.toString()
        }
        // Nothing opens when the report has no id or no session was chosen.
        if (examReport.id == null || session == null) return
        val fr = EditGradesFragment()
        fr.arguments = bundleOf(
            "EXAMREP_ID" to examReport.id,
            "SESSION_NO" to session
        )
        addFragment(fr, fragmentManager)
    }
}
