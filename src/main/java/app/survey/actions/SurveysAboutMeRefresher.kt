/*
 * Each run passes an AboutMeRefreshTask built on the fragment's view model to runTask, then posts
 * a new refresher on the fragment's handler, so one started run keeps refreshing.
 */
package app.survey.actions

import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListFragment

class SurveysAboutMeRefresher(private val fragment: SurveysAboutMeListFragment) : Runnable {

    override fun run() {
        fragment.viewModel.runTask(AboutMeRefreshTask(fragment.viewModel))

        // Refresh again every five seconds
        fragment.handler.postDelayed(
            SurveysAboutMeRefresher(fragment),
            5000L,
        )
    }
}
