/*
 * Checks the message body length on each edit, showing an error on the body field and keeping the
 * fragment's sendToSelectedRecipients flag false while the text exceeds 15000 characters.
 */
package app.umail.list

import android.text.Editable
import android.text.TextWatcher
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment

class BodyLengthWatcher(
	private val fragment: UsosMailSendMessageFragment
) : TextWatcher {
	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		if (s.length > 15000) {
			fragment.binding.etUmailText.error = fragment.activity!!.resources.getString(
				R.string.fragment_umail_validation_length, 15000
			)
			fragment.sendToSelectedRecipients = false
		}
	}

	override fun afterTextChanged(s: Editable) {
		// This runs after onTextChanged, so at 15001 characters the flag stays false, and deleting
		// back to 15000 sets it true.
		if (s.length <= 15000) {
			fragment.sendToSelectedRecipients = true
		}
	}
}
