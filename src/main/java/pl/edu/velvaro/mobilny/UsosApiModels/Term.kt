/*
 * Maps a term object from JSON with Jackson. The order, start date and end date each accept two
 * key spellings, such as "order_key" or "order".
 */
package pl.edu.velvaro.mobilny.UsosApiModels

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Dates stay unparsed strings, and any absent key leaves its field null.
 */
data class Term(
    var id: String? = null,

    @JsonProperty("order_key")
    @JsonAlias("order")
    var orderKey: Int? = null,

    var name: LangDict? = null,

    @JsonProperty("start_date")
    @JsonAlias("date_from")
    var startDate: String? = null,

    @JsonProperty("end_date")
    @JsonAlias("date_to")
    var endDate: String? = null,

    @JsonProperty("finish_date")
    var finishDate: String? = null,

    @JsonProperty("is_active")
    var isActive: Boolean? = null
): Serializable
