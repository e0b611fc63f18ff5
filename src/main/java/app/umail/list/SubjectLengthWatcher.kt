/*
 * Checks the subject length on each edit, showing an error on the subject field and clearing the
 * fragment's sendToSelectedRecipients flag while it exceeds 200 characters.
 */
package app.umail.list

import android.text.Editable
import android.text.TextWatcher
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment

class SubjectLengthWatcher(
	private val fragment: UsosMailSendMessageFragment
) : TextWatcher {
	override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
		if (s.length > 200) {
			fragment.binding.etUmailSubject.error = fragment.activity!!.resources.getString(
				R.string.fragment_umail_validation_length, 200
			)
			fragment.sendToSelectedRecipients = false
		}
	}

	override fun afterTextChanged(s: Editable) {
		// At 200 characters or fewer this sets the flag true, and it is the same flag the body
		// watcher writes.
		if (s.length <= 200) {
			fragment.sendToSelectedRecipients = true
		}
	}
}
