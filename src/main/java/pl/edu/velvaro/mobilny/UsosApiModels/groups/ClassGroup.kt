/*
 * Identifies a class group by its course unit id and group number.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.groups

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Unknown JSON keys are skipped here, and the group number is read from either "number" or
 * "group_number".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ClassGroup(
    @JsonProperty("course_unit_id") var courseUnitId: String? = null,
    @JsonAlias("number", "group_number") var groupNumber: String? = null): Serializable
