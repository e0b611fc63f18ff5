/*
 * Only "passed" is named, so any other status string matches no constant.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.theses

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Result of a diploma exam report, read from the API's lowercase "status".
 */
enum class DiplomaExamReportStatus {
    @JsonProperty("passed") PASSED,
}
