/*
 * Sealed base for the step kinds, each deciding when it is answered.
 */
package app.surveys.model

sealed class SurveyStep(val id: String?, val title: String, val headers: List<String>) {
    abstract fun isAnswered(): Boolean
}
