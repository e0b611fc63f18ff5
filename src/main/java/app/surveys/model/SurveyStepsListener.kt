package app.surveys.model

/**
 * Callbacks of the survey stepper: send the answered steps, cancel the survey, and an answer being
 * edited.
 */
interface SurveyStepsListener {
    fun onSendSurvey(steps: List<SurveyStep>)

    fun onCancelSurvey()

    fun onAnswerEdited()
}
