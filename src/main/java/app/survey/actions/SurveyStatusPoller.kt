/*
 * Each run clears the status view model's cache and reloads it, then posts a new poller on the
 * fragment's handler, so one run keeps the cycle going.
 */
package app.survey.actions

import pl.edu.velvaro.mobilny.surveys.SurveyStatusFragment

class SurveyStatusPoller(private val fragment: SurveyStatusFragment) : Runnable {

    override fun run() {
        fragment.viewModel.clearCacheAndReload()

        // Poll again every five seconds
        fragment.handler.postDelayed(
            SurveyStatusPoller(fragment),
            5000L,
        )
    }
}
