/*
 * Holds one course unit decoded by Jackson, mapping snake_case JSON keys onto camelCase properties
 * and keeping multilingual texts as LangDict values; Serializable so the whole object can be
 * passed as one value.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.courses

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Unknown JSON keys are skipped, and any property whose key is absent stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CourseUnit (
        var id: String? = null,
        @JsonProperty("term_id")
        var termId: String? = null,

        @JsonProperty("homepage_url")
        var homepageUrl: String? = null,

        var bibliography: LangDict? = null,

        @JsonProperty("assessment_criteria")
        var assessmentCriteria: LangDict? = null,

        @JsonProperty("classtype_id")
        var classtypeId: String? = null,

        var topics: LangDict? = null,

        @JsonProperty("learning_outcomes")
        var learningOutcomes: LangDict? = null
) : Serializable
