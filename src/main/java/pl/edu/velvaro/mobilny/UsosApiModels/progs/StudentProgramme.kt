/*
 * Ties a student's own programme record to its Programme, with status and admission date, for
 * Jackson deserialization.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.progs

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * admissionDate stays a raw String, and no date parsing happens here.
 */
data class StudentProgramme(
    var id: String?                     = null,
    var programme:          Programme?  = null,
    var status:             ProgrammeStatus?        = null,
    @param:JsonProperty("admission_date")
    var admissionDate:      String?                 = null

) : Serializable
