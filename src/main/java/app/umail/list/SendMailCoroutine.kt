/*
 * Sends the composed message built from the fragment's subject, body, recipients and confirmation
 * switch, then passes the response back to the fragment. API errors become a snackbar, and the
 * sending overlay is hidden however the call ends.
 */
package app.umail.list

import android.view.View
import app.calendar.toLocalizedString
import app.ui.showSnackbarDefault
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.io
import pl.edu.velvaro.mobilny.usosapi.sendMail

class SendMailCoroutine(
	private val fragment: UsosMailSendMessageFragment,
	private val recipientIds: List<String>,
	private val copyIds: List<String>
) {
	suspend fun execute() {
		try {
			val response = io {
				sendMail(
					fragment.binding.etUmailSubject.text.toString(),
					fragment.binding.etUmailText.text.toString(),
					recipientIds.joinToString("|"),
					copyIds.joinToString("|"),
					fragment.selectedUser?.id ?: "",
					fragment.binding.swSendConfirm.isChecked
				)
			}.await()

			fragment.onSendMessageResponse(response)

		} catch (e: ApiException) {
			val genericMessage = e.error?.userMessages?.genericMessage

			if (genericMessage == null) {
				showSnackbarRes(fragment.binding.root, R.string.fragment_umail_send_fail)
			} else {
				fragment.binding.root.showSnackbarDefault(genericMessage.toLocalizedString())
			}
		} finally {
			// This runs on success and on any exception, including ones not caught above, which
			// still propagate.
			fragment.binding.sendingLayout.visibility = View.GONE
		}
	}
}
