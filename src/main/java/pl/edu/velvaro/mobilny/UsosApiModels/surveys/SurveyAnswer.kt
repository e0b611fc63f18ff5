/*
 * Holds one possible answer to a survey question, read from JSON.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.surveys

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * displayText is read from the display_text_html key, and any key that is absent stays null.
 */
data class SurveyAnswer(
        @JsonProperty("display_text_html")
        val displayText: LangDict? = null,
        val id: String? = null,
        val value: String? = null
):Serializable
