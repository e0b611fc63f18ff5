/*
 * Fetches one full survey, including questions, dates, group and lecturer details, and converts it
 * into a SurveyModel kept in a cached collection.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.survey.model.SurveyModel
import app.survey.model.SurveysModuleModel
import pl.edu.velvaro.mobilny.base.GenericCollectionCachedViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurvey

class SurveyViewModel(arguments: Bundle) : GenericCollectionCachedViewModel<SurveyModel, SurveysModuleModel>(arguments, SurveysModuleModel::class) {
    /**
     * Every survey shares one collection cache named after the module model's class, while key
     * supplies the survey id.
     */
    override val cacheKey: String get() = SurveysModuleModel.className
    /**
     * The value is asserted non-null, so this throws if SURVEY_ID is missing from the arguments.
     */
    override val key get() = arguments.getString("SURVEY_ID")!!
    override suspend fun fetchModel() = getSurvey(
                    arguments.getString("SURVEY_ID")!!,
                    listOf("id", "name", "headline_html",
                            "can_i_fill_out", "did_i_fill_out", "questions", "start_date", "end_date",
                            "group[group_number|course_name|course_unit_id|course_id|term_id|class_type]",
                            "lecturer[id|first_name|last_name|email|titles|photo_urls[200x200]]",
                            "survey_type", "faculty", "has_final_comment"
                    )
            ).let { SurveyModel.fromSurvey(it) }
}
