/*
 * Holds the reply to sending a mail message, carrying only message_id.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.mailclient

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class UmailSendMessageResponse(
    @JsonProperty("message_id") var messageId: String? = null
) : Serializable
