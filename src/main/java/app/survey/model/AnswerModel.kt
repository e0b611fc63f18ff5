/*
 * Holds one possible answer, an optional id plus localized text, Java-serializable.
 */
package app.survey.model

import app.usos.models.LocalizedName

import java.io.Serializable

data class AnswerModel(
    val id: String? = null,
    val text: LocalizedName? = null
) : Serializable
