/*
 * Jackson matches only "meeting" and "exam"; other activity type strings match no constant.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.tt

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Kind of a timetable activity, read from the API's lowercase "type".
 */
enum class ActivityType {
    @JsonProperty("meeting") MEETING,
    @JsonProperty("exam") EXAM,
}
