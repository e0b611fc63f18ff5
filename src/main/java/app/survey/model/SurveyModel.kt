/*
 * Converts a UsosApiModels Survey into an app-side, Java-serializable model with nested group,
 * question and answer models, stamped with the time of conversion through the Timestamped
 * property. fromSurvey copies ids and flags directly, wraps each pl/en text pair in a
 * LocalizedName, maps the raw survey type string to an enum, and substitutes empty lists where the
 * source has no questions or answers.
 */
package app.survey.model

import app.usos.models.Lecturer
import app.usos.models.LocalizedName
import app.viewmodel.Timestamped

import helpers.AnimationHelper

import java.io.Serializable

import pl.edu.velvaro.mobilny.UsosApiModels.surveys.Survey

/**
 * When built directly, lastUpdateTimestampMs starts at 0; fromSurvey sets it to the current time
 * instead.
 */
data class SurveyModel(
    val id: String? = null,
    val group: GroupModel? = null,

    val name: LocalizedName? = null,
    val surveyType: SurveyType? = null,
    val canIFillOut: Boolean = false,
    val didIFillOut: Boolean = false,

    val facultyName: LocalizedName? = null,
    val facultyId: String? = null,

    val lecturer: Lecturer? = null,
    val questions: List<QuestionModel>? = null,

    val canBeCommented: Boolean = false,

    val headline_html: String? = null,
    val hasFinalComment: Boolean = false,

    override var lastUpdateTimestampMs: Long = 0L
) : Serializable, Timestamped {
    /**
     * UNDEFINED covers any type string other than "general" (DEAN) or "course" (LECTURER), null
     * included.
     */
    enum class SurveyType {
        UNDEFINED,
        LECTURER,
        DEAN
    }

    companion object {
        /**
         * Each LocalizedName is built even when its source text is null, so name, facultyName and
         * the texts of every question and answer are never null, only their pl/en parts. group and
         * lecturer stay null when the source lacks them. A null level becomes "0" and then 0, and
         * "2" gives 2; a non-numeric level makes toInt throw NumberFormatException, which aborts
         * the whole conversion. A null comment length becomes 0.
         */
        fun fromSurvey(survey: Survey) = SurveyModel(
            id = survey.id,
            group = survey.group?.let { group ->
                GroupModel(
                    termId = group.termId,
                    courseId = group.courseId,
                    groupNumber = group.groupNumber,
                    classType = LocalizedName(
                        group.classType?.pl,
                        group.classType?.en
                    ),
                    courseName = LocalizedName(
                        group.courseName?.pl,
                        group.courseName?.en
                    ),
                    courseUnitId = group.courseUnitId
                )
            },

            name = LocalizedName(survey.name?.pl, survey.name?.en),
            surveyType = when (survey.surveyType) {
                "general" -> SurveyModel.SurveyType.DEAN
                "course" -> SurveyModel.SurveyType.LECTURER
                else -> SurveyModel.SurveyType.UNDEFINED
            },
            canIFillOut = survey.canIFillOut,
            didIFillOut = survey.didIFillOut,

            facultyId = survey.faculty?.id,
            facultyName = LocalizedName(
                survey.faculty?.name?.pl,
                survey.faculty?.name?.en
            ),

            lecturer = survey.lecturer?.let { lecturerUser ->
                Lecturer.fromUser(lecturerUser)
            },

            questions = survey.questions?.map { question ->
                QuestionModel(
                    id = question.id,
                    text = LocalizedName(
                        question.displayText?.pl,
                        question.displayText?.en
                    ),
                    answers = question.possibleAnswers?.map { answer ->
                        AnswerModel(
                            id = answer.id,
                            text = LocalizedName(
                                answer.displayText?.pl,
                                answer.displayText?.en
                            )
                        )
                    } ?: emptyList(),

                    number = question.number,
                    level = (question.level ?: "0").toInt(),
                    allowComment = question.allowComment,
                    maxCommentLength = question.commentLength ?: 0
                )
            } ?: emptyList(),

            lastUpdateTimestampMs = AnimationHelper.currentTimeMillis(),

            headline_html = survey.headline_html,
            hasFinalComment = survey.hasFinalComment
        )
    }
}
