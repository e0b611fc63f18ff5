/*
 * Fetches the surveys the user can fill out and caches them inside a SurveysModuleModel stored
 * under that class's name, with a one-hour timeout. The list therefore shares one cache entry with
 * whatever else that module object holds.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.cache.CacheStore
import app.survey.model.SurveyModel
import app.survey.model.SurveysListModel
import app.survey.model.SurveysModuleModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysToFill

/**
 * View model for list of surveys to be filled out.
 */
class SurveysListViewModel(arguments: Bundle) : UsosViewModel<SurveysListModel>(arguments) {

	override fun isCacheable() = true
	override val cacheKey: String = SurveysModuleModel.className
	// one hour
	override val cacheTimeoutMs: Long = 3600000L

	override fun loadFromCache(): SurveysListModel? {
		val moduleModel = CacheStore.readObject<SurveysModuleModel>(cacheKey)
		return moduleModel?.surveysList
	}

	override fun saveToCache(model: SurveysListModel) {
		// When nothing is cached yet, a default-constructed module object is created reflectively
		// to serve as the merge source.
		val moduleModel = CacheStore.readObject<SurveysModuleModel>(cacheKey) ?: SurveysModuleModel::class.java.newInstance()
		// Builds the new module object from the fresh list, copies the previously cached contents
		// into it with putAll, and writes the whole object back.
		CacheStore.writeObject(SurveysModuleModel.className, SurveysModuleModel(model).apply { putAll(moduleModel) })
	}

	override suspend fun fetchModel(): SurveysListModel {
		val surveyFields = listOf("id", "name", "start_date", "end_date", "can_i_fill_out", "did_i_fill_out",
			"group[course_name|class_type|course_id]", "faculty", "survey_type", "lecturer[first_name|last_name]")
		val surveysToFill = getSurveysToFill(false, surveyFields)

		return surveysToFill.map { SurveyModel.fromSurvey(it) }.toMutableList().let { SurveysListModel(it) }
	}
}
