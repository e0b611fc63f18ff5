/*
 * Describes one grade on a scale: its symbol, whether it passes, a decimal value held as a String
 * and a LangDict name.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.crstests

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Only orderKey is non-null: a missing order_key leaves 0.
 */
data class TestGrade(
        var symbol: String? = null,
        var passes: Boolean? = null,
        @JsonProperty("decimal_value") var decimalValue: String? = null,
        var name: LangDict? = null,
        @JsonProperty("order_key") var orderKey: Int = 0) : Serializable
