/*
 * Holds one survey question with its answers; when absent, level and maxCommentLength default to 0
 * and allowComment to false.
 */
package app.survey.model

import app.usos.models.LocalizedName

import java.io.Serializable

data class QuestionModel(
    val id: String? = null,
    val text: LocalizedName? = null,
    val answers: List<AnswerModel>? = null,
    val level: Int = 0,
    val number: String? = null,
    val allowComment: Boolean = false,
    val maxCommentLength: Int = 0
) : Serializable
