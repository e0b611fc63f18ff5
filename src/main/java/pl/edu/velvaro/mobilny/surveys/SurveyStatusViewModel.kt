/*
 * Loads the summary for one survey id. It fetches the fill-out counts and conducted groups, looks
 * up the name of the first group's term, and combines both into a SurveySummary.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.survey.model.SurveySummary
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey
import pl.edu.velvaro.mobilny.usosapi.getTerm

class SurveyStatusViewModel(arguments: Bundle) : UsosViewModel<SurveySummary>(arguments) {
    val surveyId: String = arguments.getString("SURVEY_ID")!!

    override fun isCacheable(): Boolean = false

    override suspend fun fetchModel(): SurveySummary {
        val survey = getSurvey(surveyId, listOf(
                "id",
                "groups_conducted[term_id|course_name|course_id|class_type]",
                "filled_out_count",
                "entitled_count",
                "can_i_view_results"
        ))
        val groupsConducted = survey.groupsConducted
        // This is null when there are no groups, the list is empty or the first group has no term
        // id, and then no term request is made.
        val term = groupsConducted?.firstOrNull()?.termId?.let { getTerm(it, listOf("name")) }
        return SurveySummary.fromSurvey(survey, term)
    }
}
