package app.surveys.model

/**
 * Callbacks for showing survey steps and toggling a loading state.
 */
interface SurveyStepsListener {
    fun showItems(items: List<SurveyStep>)

    fun showLoading()

    fun hideLoading()
}
