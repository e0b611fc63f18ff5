package app.dashboard.views

import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import kotlinx.coroutines.CoroutineScope

import app.survey.model.SurveyModel
import app.ui.addFragment
import app.ui.isNotEmpty

import pl.edu.velvaro.mobilny.surveys.SurveyFragment

suspend fun CoroutineScope.openSurvey(
    view: View?,
    surveyInfo: SurveyModel,
    fragmentManager: FragmentManager
) {
    // Nothing is opened when the id is empty, so a survey without an id never gets a fragment.
    if (surveyInfo.id.isNotEmpty()) {
        val surveyFragment = SurveyFragment().apply {
            // The id travels under the "SURVEY_ID" key; the reading side must use the same key.
            arguments = bundleOf("SURVEY_ID" to surveyInfo.id)
        }

        surveyFragment.addFragment(fragmentManager)
    }
}
