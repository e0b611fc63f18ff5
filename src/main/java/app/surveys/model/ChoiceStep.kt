/*
 * Step holding a map of answers; it counts as answered once answer is non-null, even empty.
 */
package app.surveys.model

class ChoiceStep(
    id: String,
    title: String,
    val answers: Map<String, String>,
    headers: List<String>,
) : SurveyStep(id, title, headers) {
    var answer: String? = null

    override fun isAnswered(): Boolean {
        return answer != null
    }
}
