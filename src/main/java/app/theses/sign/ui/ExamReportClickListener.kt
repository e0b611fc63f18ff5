/*
 * Opens the signing screen for one diploma exam report when its row is clicked, handing the report
 * id to a new fragment under the "report_id" key.
 */
package app.theses.sign.ui

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.ui.addFragment
import app.ui.isNotEmpty
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReport
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment

class ExamReportClickListener(val report: DiplomaExamReport, val fragmentManager: FragmentManager) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks on a report whose id fails this check do nothing.
        if (isNotEmpty(report.id)) {
            val examReportFragment = SignDiplomaExamReportFragment().apply {
                arguments = bundleOf("report_id" to report.id)
            }
            addFragment(examReportFragment, fragmentManager)
        }
    }
}
