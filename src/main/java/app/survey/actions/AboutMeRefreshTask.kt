/*
 * Wraps one SurveysLoader run as a suspend function value; each invoke builds a new loader for the
 * same view model.
 */
package app.survey.actions

import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListViewModel

/**
 * The task SurveysAboutMeRefresher runs: fetches the fill-out counts of the surveys about the
 * lecturer again through SurveysLoader, so the progress on the list stays current.
 */
class AboutMeRefreshTask(private val viewModel: SurveysAboutMeListViewModel) : suspend () -> Unit {
    override suspend fun invoke() = SurveysLoader(viewModel).load()
}
