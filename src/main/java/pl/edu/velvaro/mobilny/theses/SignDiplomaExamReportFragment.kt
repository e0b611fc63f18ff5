/*
 * Shows one diploma exam report and lets the user sign it. createMainView reads the report id from
 * the arguments and builds the binding by hand. renderModel then fills the texts from the view
 * model's report and wires the sign button to signReport. signReport sends the request through io;
 * on success it drops the report from the signable list, reloads the dashboard and leaves the
 * screen. The lateinit fields are set only in createMainView, so that method must run before
 * renderModel or signReport.
 */
package pl.edu.velvaro.mobilny.theses

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.viewmodel.getViewModelOf
import app.calendar.resolveColorAttribute
import app.calendar.setOnClickWithContext
import app.calendar.toPlainText
import app.theses.sign.model.ExamReportModel
import app.ui.confirmWithDialog
import app.ui.popBackStackSafely
import app.ui.runOrNull
import app.ui.showSnackbar
import app.ui.showSnackbarRes
import app.university.binding.SignDiplomaExamReportBinding
import app.viewmodel.Timestamped
import com.google.android.material.snackbar.Snackbar

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.theses.DiplomaExamReportStatus
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.io
import pl.edu.velvaro.mobilny.usosapi.signDiplomaExamReport

class SignDiplomaExamReportFragment : UsosFragment<ExamReportModel, ExamReportViewModel>(ExamReportViewModel::class) {
    lateinit var binding: SignDiplomaExamReportBinding
    override val navItemId: Int = R.id.nav_none
    override val toolbarTitleRes: Int = R.string.fragment_theses_sign_report_title
    lateinit var reportId: String

    /**
     * The parameter is inverted against isEnabled. A disabled button gets fixed gray and black,
     * and an enabled one gets the theme's ok colour with white text.
     */
    fun setSignButtonState(disabled: Boolean) {
        binding.signButton.isEnabled = !disabled
        if (disabled) {
            binding.signButton.setBackgroundColor(Color.GRAY)
            binding.signButton.setTextColor(Color.BLACK)
        } else {
            binding.signButton.setBackgroundColor(
                resolveColorAttribute(requireContext(), R.attr.featuresColorOk)
            )
            binding.signButton.setTextColor(Color.WHITE)
        }
    }

    /**
     * The button is disabled before the request and re-enabled in finally. Finally runs on every
     * path, including success and errors that are not ApiException.
     */
    suspend fun signReport() {
        setSignButtonState(true)
        try {
            io { signDiplomaExamReport(reportId) }.await()
            val text = requireContext().getString(R.string.fragment_theses_sign_success)
            showSnackbar(binding.root, text, Snackbar.LENGTH_LONG)
            // Local list cleanup comes before the dashboard reload, so the signed report no longer
            // counts as signable.
            viewModel.removeFromSignableReports()
            runOrNull {
                getViewModelOf(DashboardViewModel::class).reload()
            }
            popBackStackSafely(this)
        } catch (e: ApiAuthenticationException) {
            // Offer to log in again with the scope needed to sign reports
            val reply = requireContext().getString(R.string.fragment_theses_sign_report_ask_login)
            // The user is sent to log in only after confirming the dialog. The login asks for the
            // theses_protocols_write scope and passes the sign-specific reason text.
            if (confirmWithDialog(parentFragmentManager, reply))
                fragmentNeedLogin(
                    requireContext(), listOf("theses_protocols_write"),
                    R.string.fragment_theses_sign_login_reason, true, false,
                )
        } catch (e: ApiException) {
            // Maps the API reason to a message. For example, "report_signed" shows the
            // already-signed text, while a null error or any unlisted reason falls back to the
            // unknown-error text.
            val errorRes = when (e.error?.reason) {
                "report_not_found" -> R.string.fragment_theses_report_not_found
                "report_signed" -> R.string.fragment_theses_sign_report_signed
                "report_not_signable" -> R.string.fragment_theses_sign_not_signable
                else -> R.string.fragment_theses_unknown_error
            }
            showSnackbarRes(binding.root, errorRes)
        } finally {
            setSignButtonState(false)
        }
    }

    override fun createMainView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Throws IllegalArgumentException when the arguments are missing or hold no "report_id"
        // string.
        reportId = requireNotNull(arguments?.getString("report_id"))
        val view = inflater.inflate(R.layout.sign_diploma_exam_report, container, false)
        // The view is inflated without attaching and then added to the container explicitly. A
        // null container throws here.
        container!!.addView(view)
        // Each required child is looked up by id and throws a NullPointerException naming the
        // resource if it is absent. The root must be a ConstraintLayout, or the cast throws.
        binding = SignDiplomaExamReportBinding(
            view as ConstraintLayout,
            view.findViewById<TextView>(R.id.exam_result)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.exam_result)}"),
            view.findViewById<TextView>(R.id.exam_result_name)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.exam_result_name)}"),
            view.findViewById<TextView>(R.id.report_name)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.report_name)}"),
            view.findViewById<Button>(R.id.sign_button)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sign_button)}"),
            view.findViewById<TextView>(R.id.thesis_title)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.thesis_title)}"),
        )
        return binding.root
    }

    override fun renderModel(model: ExamReportModel) {
        // While examReport is null nothing is rendered, and the sign button gets no click handler.
        model.examReport?.let { report ->
            binding.reportName.text = report.name.toPlainText()
            // Thesis titles go one per line. Null theses give an empty text.
            binding.thesisTitle.text = TextUtils.join(
                "\n",
                report.theses?.map { it.titles.toPlainText() } ?: listOf<String>(),
            )
            // Any status other than PASSED shows the failed text.
            binding.examResult.text = requireContext().getString(
                if (report.status == DiplomaExamReportStatus.PASSED) {
                    R.string.fragment_theses_exam_result_passed
                } else {
                    R.string.fragment_theses_exam_result_failed
                }
            )
            // The colour follows the same test: the ok colour for PASSED, otherwise colorPrimary.
            binding.examResult.setTextColor(
                resolveColorAttribute(requireContext(),
                    if (report.status == DiplomaExamReportStatus.PASSED) R.attr.featuresColorOk else R.attr.colorPrimary
                )
            )
            // Runs on every render that has a report, pointing clicks at signReport.
            binding.signButton.setOnClickWithContext(handler = { signReport() })
        }
    }
}
