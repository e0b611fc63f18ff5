/*
 * Shows how many of the entitled people have filled out one survey, using a SurveySummary from
 * SurveyStatusViewModel. The screen lists the course name, the class type with the course id, the
 * term name and a progress bar. The view is inflated in createMainView and filled in renderModel,
 * which needs the binding to be set first. A SurveyStatusPoller starts on each resume, and the
 * shared handler is cleared on pause.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.localize
import app.calendar.localizeTerm
import app.databinding.FragmentSurveyStatusBinding
import app.survey.actions.SurveyStatusPoller
import app.survey.model.SurveySummary
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

class SurveyStatusFragment : UsosFragment<SurveySummary, SurveyStatusViewModel>(SurveyStatusViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_survey_status_title
    override val navItemId = R.id.nav_none
    /**
     * Set in createMainView. Because the property is lateinit, reading it in renderModel before
     * that throws.
     */
    lateinit var binding: FragmentSurveyStatusBinding
    val handler = Handler()

    override fun onResume() {
        super.onResume()
        SurveyStatusPoller(this).run()
    }

    override fun onPause() {
        super.onPause()
        // Every poller this handler holds is dropped, so polling stops while the screen is away.
        handler.removeCallbacksAndMessages(null)
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSurveyStatusBinding.inflate(inflater, container, false)
        binding.scrollView.isSmoothScrollingEnabled = true
        // The scroll view is the main view: it starts hidden and shows once the first data arrives.
        binding.scrollView.visibility = View.GONE
        return binding.root
    }

    override fun renderModel(model: SurveySummary) {
        binding.textViewCourseName.text = model.courseName.localize()
        // Null parts are dropped before the comma join, so a missing course id leaves only the
        // class type.
        binding.textViewClassType.text = TextUtils.join(", ", listOfNotNull(model.classType.localize(), model.courseId))
        binding.textViewClassPeriod.text = localizeTerm(model.termName)
        binding.textViewStatus.text = "${model.filledOutCount} / ${model.entitledCount}"
        binding.progressBarSurvey.max = model.entitledCount
        // Above half filled out, the count goes to secondary progress and primary progress is
        // zeroed; at or below half, primary progress is used. For example, 6 of 10 gives 0.6 and
        // secondary progress 6, while 5 of 10 gives exactly 0.5 and primary progress 5. With zero
        // entitled and zero filled out, 0/0 is NaN, so the comparison is false and the else branch
        // runs.
        if (model.filledOutCount.toFloat() / model.entitledCount > 0.5f) {
            binding.progressBarSurvey.secondaryProgress = model.filledOutCount
            binding.progressBarSurvey.progress = 0
        } else {
            binding.progressBarSurvey.secondaryProgress = 0
            binding.progressBarSurvey.progress = model.filledOutCount
        }
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
