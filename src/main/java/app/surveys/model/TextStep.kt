/*
 * Step with an id and headers, answered only once its answer is non-empty.
 */
package app.surveys.model

class TextStep(id: String, title: String, headers: List<String>) : SurveyStep(id, title, headers) {
    var answer: String? = null

    override fun isAnswered(): Boolean {
        return !answer.isNullOrEmpty()
    }
}
