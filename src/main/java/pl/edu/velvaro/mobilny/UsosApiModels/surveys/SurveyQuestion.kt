/*
 * Holds one survey question with its possible answers and comment rules, read from JSON; Survey
 * keeps these in its questions list.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.surveys

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * commentLength is nullable, so a missing comment_length stays null rather than 0, while a missing
 * allow_comment leaves allowComment false.
 */
data class SurveyQuestion(
        @JsonProperty("display_text_html")
        val displayText: LangDict? = null,
        @JsonProperty("possible_answers")
        val possibleAnswers: List<SurveyAnswer>? = null,
        val id: String? = null,
        val level: String? = null,
        val number: String? = null,
        @JsonProperty("allow_comment")
        val allowComment: Boolean = false,
        @JsonProperty("comment_length")
        val commentLength: Int? = null
):Serializable
