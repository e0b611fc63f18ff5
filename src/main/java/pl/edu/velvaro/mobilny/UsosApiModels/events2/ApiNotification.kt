/*
 * Maps a notification JSON object onto mutable fields that all default to null, so a missing key
 * leaves its field null.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.events2

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Unannotated fields such as eventType and nodeId bind to identically spelled keys; examId,
 * examSessionNumber and relatedUserIds read snake_case keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ApiNotification(
        var eventType: String? = null,
        var eventTypeDict: EventTypeDict? = null,
        var message: LangDict? = null,
        var data: EventData? = null,
        @JsonProperty("exam_id")
        var examId: String? = null,
        @JsonProperty("exam_session_number")
        var examSessionNumber: String? = null,
        @JsonProperty("related_user_ids")
        var relatedUserIds: String? = null,
        var operation: String? = null,
        var time: String? = null,
        var nodeId: String? = null
) : Serializable
