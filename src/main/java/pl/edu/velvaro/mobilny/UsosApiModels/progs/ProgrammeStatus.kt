/*
 * Each constant is matched by its @JsonProperty string, so the API's "before_diploma" becomes
 * BEFORE_DIPLOMA; any unlisted status matches none.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.progs

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Student's status on a programme, read from the API's snake_case "status".
 */
enum class ProgrammeStatus {
    @JsonProperty("active_student") ACTIVE_STUDENT,
    @JsonProperty("cancelled") CANCELLED,
    @JsonProperty("graduated") GRADUATED,
    @JsonProperty("before_diploma") BEFORE_DIPLOMA,
    @JsonProperty("alumni") ALUMNI,
}
