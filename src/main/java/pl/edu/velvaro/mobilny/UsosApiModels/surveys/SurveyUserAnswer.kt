/*
 * Holds a survey reply as a list of answer strings plus an optional comment, both defaulting to
 * empty.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.surveys

import java.io.Serializable

data class SurveyUserAnswer(val answers: List<String> = listOf(), val comment: String? = null) : Serializable {
    override fun toString(): String = "SurveyUserAnswer(answers=$answers, comment=$comment)"
}
