/*
 * Represents a diploma exam report with an id, a localized name, a status and the theses it
 * covers.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.theses

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict

/**
 * Every property is a nullable var with a null default, so an instance can be built with no
 * arguments and filled in afterwards.
 */
data class DiplomaExamReport(var id: String? = null,
                             var name: LangDict? = null,
                             var status: DiplomaExamReportStatus? = null,
                             var theses: List<Thesis>? = null) : Serializable {
    override fun toString(): String = "DiplomaExamReport(id=$id, name=$name, status=$status, theses=$theses)"
}
