/*
 * Holds one token registration round read from JSON. Jackson maps the snake_case keys to the
 * properties, and any key that is absent leaves its property at null or false.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.registrations

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Numeric-looking values such as the selection limit and the micro round lengths are kept as
 * strings. Serializing an instance succeeds at runtime only if LangDict and Registration are
 * serializable too.
 */
data class TokenRegistrationRound(
        val id: String? = null,
        val name: LangDict? = null,
        val registration: Registration? = null,
        @JsonProperty("start_date") val startDate: String? = null,
        @JsonProperty("end_date") val endDate: String? = null,
        @JsonProperty("selection_limit") val selectionLimit: String? = null,
        @JsonProperty("is_dedicated") val isDedicated: Boolean = false,
        @JsonProperty("is_stock_active") val isStockActive: Boolean = false,
        @JsonProperty("is_only_for_allowed") val isOnlyForAllowed: Boolean = false,
        @JsonProperty("micro_round_length") val microRoundLength: String? = null,
        @JsonProperty("micro_break_length") val microBreakLength: String? = null,
        @JsonProperty("is_prioritized") val isPrioritized: Boolean = false,
        @JsonProperty("first_round_scale") val firstRoundScale: String? = null
) : Serializable {
    // Rounds are identified by id only
    override fun equals(other: Any?): Boolean = other != null && other is TokenRegistrationRound && this.id == other.id
    /**
     * This matches equals, so two rounds with a null id are equal and both hash to 0. A HashSet
     * therefore keeps at most one round without an id.
     */
    override fun hashCode(): Int = this.id?.hashCode() ?: 0
}
