/*
 * Fetches filled-out counts for all surveys in the model's current data in one request and copies
 * them into the matching surveys during a model update.
 */
package app.survey.actions

import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveys

class SurveysLoader(private val model: SurveysAboutMeListViewModel) {
    suspend fun load() {
        val ids = model.liveData.value?.surveys?.values?.flatten()
            ?.mapNotNull { it.id } ?: return
        if (ids.isEmpty()) return
        val data = getSurveys(ids, listOf("filled_out_count"))

        model.updateModel {
            surveys.values.flatten().forEach {
                val info = data[it.id]
                val filled = info?.filledOutCount
                // Surveys absent from the response, or without a count, keep their old value.
                if (filled != null)
                    it.filledOutCount = filled
            }
        }
    }
}
