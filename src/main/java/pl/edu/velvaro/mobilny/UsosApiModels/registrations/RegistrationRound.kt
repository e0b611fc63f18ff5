/*
 * Describes one registration round read from JSON and nests its Registration. Equality and hashing
 * use only id, so rounds sharing an id collapse in sets and map keys.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.registrations

import com.fasterxml.jackson.annotation.JsonProperty
import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import java.io.Serializable

/**
 * Dates and selectionLimit arrive as Strings, and the JSON key type fills entryType. A missing
 * Boolean flag becomes false, while a missing string becomes null.
 */
data class RegistrationRound(
    val id: String? = null,
    val name: LangDict? = null,
    val registration: Registration? = null,
    @param:JsonProperty("registration_mode")
    val registrationMode: String? = null,
    @param:JsonProperty("type")
    val entryType: String? = null,
    @param:JsonProperty("start_date")
    val startDate: String? = null,
    @param:JsonProperty("end_date")
    val endDate: String? = null,
    @param:JsonProperty("selection_limit")
    val selectionLimit: String? = null,
    @param:JsonProperty("is_dedicated")
    val isDedicated: Boolean = false,
    @param:JsonProperty("is_overflow_allowed")
    val isOverflowAllowed: Boolean = false,
    @param:JsonProperty("is_stock_active")
    val isStockActive: Boolean = false,
    @param:JsonProperty("is_only_for_allowed")
    val isOnlyForAllowed: Boolean = false,
    @param:JsonProperty("rank_code")
    val rankCode: String? = null,
    @param:JsonProperty("is_processed")
    val isProcessed: Boolean = false,
    @param:JsonProperty("www_instance")
    val wwwInstance: String? = null
) : Serializable {
    // Rounds are identified by id alone
    override fun equals(other: Any?): Boolean {
        // Two rounds whose ids are both null count as equal, because null == null is true in
        // Kotlin.
        return other != null && other is RegistrationRound && this.id == other.id
    }

    override fun hashCode(): Int {
        // This matches equals, so equal ids give equal hashes, and a null id hashes to 0.
        return id?.hashCode() ?: 0
    }
}
