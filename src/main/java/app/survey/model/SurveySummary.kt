/*
 * Builds a compact survey summary from a UsosApiModels Survey plus an optional Term, carrying the
 * course details and the entitled and filled-out counts. By default it stamps itself with the
 * current time at construction.
 */
package app.survey.model

import app.usos.models.LocalizedName
import app.viewmodel.Timestamped

import helpers.AnimationHelper

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.LangDict
import pl.edu.velvaro.mobilny.UsosApiModels.Term
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.Survey

/**
 * filledOutCount is a var and the only count that can change after construction.
 */
class SurveySummary(
    val id: String? = null,
    val name: LocalizedName? = null,
    val courseName: LocalizedName? = null,
    val classType: LocalizedName? = null,
    val courseId: String? = null,
    termId: String? = null,
    val termName: LangDict? = null,
    val entitledCount: Int = 0,
    var filledOutCount: Int = 0,
    canIViewResults: Boolean = false,
    override var lastUpdateTimestampMs: Long = AnimationHelper.currentTimeMillis()
) : Serializable, Timestamped {

    companion object {
        fun fromSurvey(survey: Survey, term: Term?): SurveySummary {
            // Only the first conducted group supplies course name, class type, course id and term
            // id. With no groups, both LocalizedNames are still built with null parts and courseId
            // is null.
            val group = survey.groupsConducted?.firstOrNull()

            // termName is null when no term is passed, and lastUpdateTimestampMs keeps its
            // default, the time of this call.
            return SurveySummary(
                id = survey.id,
                name = LocalizedName(survey.name?.pl, survey.name?.en),
                courseName = LocalizedName(group?.courseName?.pl, group?.courseName?.en),
                classType = LocalizedName(group?.classType?.pl, group?.classType?.en),
                courseId = group?.courseId,
                termId = group?.termId,
                termName = term?.name,
                entitledCount = survey.entitledCount,
                filledOutCount = survey.filledOutCount,
                canIViewResults = survey.canIViewResults
            )
        }
    }
}
