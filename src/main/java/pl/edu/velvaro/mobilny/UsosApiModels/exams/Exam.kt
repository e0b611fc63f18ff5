/*
 * Describes an exam parsed from JSON, keeping the registration window as raw strings; equality and
 * hashing rest on id alone, so sets and maps treat same-id entries as one exam.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.exams

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.courses.Course

data class Exam(
    val id: String? = null,
    val name: LangDict? = null,
    val term: Term? = null,
    val course: Course? = null,
    @JsonProperty("registration_start") val registrationStart: String? = null,
    @JsonProperty("registration_end") val registrationEnd: String? = null,
    val description: LangDict? = null
) : Serializable {
    // Exams are identified by their id only
    override fun equals(other: Any?): Boolean {
        // Two exams whose ids are both null also compare equal here.
        return other != null && other is Exam && id == other.id
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return id?.hashCode() ?: 0
    }
}
