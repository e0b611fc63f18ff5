/*
 * Carries the course group a survey is tied to; every field is nullable, defaulting to null, and
 * the whole is Java-serializable.
 */
package app.survey.model

import app.usos.models.LocalizedName

import java.io.Serializable

data class GroupModel(
    val termId: String? = null,
    val courseId: String? = null,
    val groupNumber: String? = null,
    val classType: LocalizedName? = null,
    val courseName: LocalizedName? = null,
    val courseUnitId: String? = null
) : Serializable
