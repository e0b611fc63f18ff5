/*
 * Usable as a plain function, it makes the survey list view model reload and then the dashboard
 * view model, both obtained through the survey fragment.
 */
package app.survey.actions

import app.viewmodel.getViewModelOf
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListViewModel

class RefreshViewModelsAction(private val fragment: SurveyFragment) : () -> Unit {

    override fun invoke() {
        fragment.getViewModelOf<SurveysListViewModel>().reload()
        fragment.getViewModelOf<DashboardViewModel>().reload()
    }
}
