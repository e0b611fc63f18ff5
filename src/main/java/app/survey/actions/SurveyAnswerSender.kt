/*
 * Submits a filled survey and turns API errors into user feedback. Non-comment steps become a map
 * from step id to SurveyUserAnswer, the first comment step supplies the survey-wide comment, and
 * both go to fillSurvey inside the io helper. Only after that succeeds does
 * SurveyFragment.onSendClick run. An authentication error logs the user out, a failure shows the
 * server's localized message or a default text, and a technical break shows its own snackbar.
 */
package app.survey.actions

import app.calendar.localized
import app.surveys.model.ChoiceStep
import app.surveys.model.CommentStep
import app.surveys.model.SurveyStep
import app.surveys.model.TextStep
import app.ui.showSnackbarDefault
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.UsosApiModels.surveys.SurveyUserAnswer
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fillSurvey
import pl.edu.velvaro.mobilny.usosapi.io

class SurveyAnswerSender(private val fragment: SurveyFragment, private val answers: List<SurveyStep>) {

    suspend fun send() {
        try {
            // Only steps that carry a chosen answer or a non-empty text are sent
            val requestBody = answers
                .filter { it !is CommentStep }
                .map { it.id!! to SurveyUserAnswer(listOfNotNull((it as? ChoiceStep)?.answer), (it as? TextStep)?.answer) }
                .filter { it.second.answers.isNotEmpty() || !it.second.comment.isNullOrEmpty() }
                .toMap()

            // With no comment step, a null comment is sent.
            val comment = answers.filterIsInstance<CommentStep>().firstOrNull()?.answer
            io { fillSurvey(fragment.surveyId, comment, requestBody) }.await()
            SurveyFragment.onSendClick(fragment)
        } catch (e: ApiAuthenticationException) {
            (fragment.activity as? MainActivity)?.logout()
        } catch (e: ApiFailureException) {
            val message = e.error?.userMessages?.genericMessage?.localized()
            // The string resource is shown instead when the error, its messages or the localized
            // text is null.
            message?.run { fragment.binding.root.showSnackbarDefault(this) }
                ?: showSnackbarRes(fragment.binding.root, R.string.fragment_survey_sending_failed)
        } catch (e: ApiTechnicalBreakException) {
            showSnackbarRes(fragment.binding.root, R.string.technical_break)
        }
    }
}
