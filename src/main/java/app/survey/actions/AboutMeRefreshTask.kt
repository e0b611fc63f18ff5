package app.survey.actions

import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListViewModel

/**
 * Fetches the surveys about the lecturer again, bypassing the cache, so the fill-out progress on
 * the list stays current; the result is cached and shown.
 */
class AboutMeRefreshTask(private val viewModel: SurveysAboutMeListViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        val model = viewModel.fetchModel()
        viewModel.saveToCache(model)
        viewModel.liveData.postValue(model)
    }
}
