/*
 * Function object usable as a suspend click action; it opens the survey screen for one SurveyModel
 * by adding a SurveyFragment that carries the survey id.
 */
package app.dashboard.views

import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import kotlinx.coroutines.CoroutineScope

import app.survey.model.SurveyModel
import app.ui.addFragment
import app.ui.isNotEmpty

import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class SurveyOpenCoroutine(
    private val surveyInfo: SurveyModel,
    private val fragmentManager: FragmentManager
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View) {
        // A fragment is built only when isNotEmpty accepts the id, with the id stored under
        // SURVEY_ID in its arguments; otherwise nothing is added.
        if (isNotEmpty(surveyInfo.id)) {
            val surveyFragment = SurveyFragment().apply {
                arguments = bundleOf("SURVEY_ID" to surveyInfo.id)
            }

            addFragment(surveyFragment, fragmentManager)
        }
    }
}
