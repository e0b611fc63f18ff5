/*
 * Step without an id, answered only when its answer is non-empty.
 */
package app.surveys.model

class CommentStep(title: String) : SurveyStep(null, title, emptyList()) {
    var answer: String? = null

    override fun isAnswered(): Boolean {
        return !answer.isNullOrEmpty()
    }
}
