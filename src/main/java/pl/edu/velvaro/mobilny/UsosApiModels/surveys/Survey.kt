/*
 * Holds one survey as read from JSON: its lecturer, group, faculty and questions, plus the current
 * user's permissions and counts. Jackson fills each field from the key named in @JsonProperty or,
 * without one, from the field's own name, so id, name and headline_html keep the JSON's spelling.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.surveys

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.fac.Unit
import pl.edu.velvaro.mobilny.UsosApiModels.groups.Group
import pl.edu.velvaro.mobilny.UsosApiModels.users.User

/**
 * Every field has a default, so a key missing from the JSON leaves null, false or 0, and the dates
 * stay as unparsed strings. Java serialization of a Survey also needs every nested value to be
 * Serializable.
 */
data class Survey(
        val lecturer: User? = null,
        val id: String? = null,
        val questions: List<SurveyQuestion>? = null,
        val group: Group? = null,
        val name: LangDict? = null,
        val headline_html: String? = null,
        @JsonProperty("has_final_comment")
        val hasFinalComment: Boolean = false,
        @JsonProperty("can_be_commented")
        val canBeCommented: Boolean = false,
        @JsonProperty("survey_type")
        val surveyType: String? = null,
        @JsonProperty("can_i_fill_out")
        val canIFillOut: Boolean = false,
        @JsonProperty("did_i_fill_out")
        val didIFillOut: Boolean = false,
        val faculty: Unit? = null,
        @JsonProperty("filled_out_count")
        val filledOutCount: Int = 0,
        @JsonProperty("entitled_count")
        val entitledCount: Int = 0,
        @JsonProperty("can_i_view_results")
        val canIViewResults: Boolean = false,
        @JsonProperty("why_cant_i_view_results")
        val whyCantIViewResults: String? = null,
        @JsonProperty("groups_conducted")
        val groupsConducted: List<Group>? = null,
        @JsonProperty("start_date")
        val startDate: String? = null,
        @JsonProperty("end_date")
        val endDate: String? = null
):Serializable
