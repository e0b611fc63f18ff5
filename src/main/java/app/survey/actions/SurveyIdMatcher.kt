package app.survey.actions

import app.survey.model.SurveyModel

/**
 * A predicate that is true for a SurveyModel whose id exactly equals the given survey id.
 */
class SurveyIdMatcher(private val surveyId: String) : (SurveyModel) -> Boolean {

    override fun invoke(model: SurveyModel): Boolean {
        return model.id == surveyId
    }
}
