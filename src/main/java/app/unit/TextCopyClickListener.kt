/*
 * On click, dials the stored text (empty if null) using the stored view's context.
 */
package app.unit

import android.view.View
import app.calendar.dialPhoneNumber

class TextCopyClickListener(val text: String?, val view: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialPhoneNumber(text ?: "", this.view.context)
    }
}
