/*
 * URL span that keeps the default link styling but turns off the underline after the superclass
 * applies it.
 */
package app.ui

import android.annotation.SuppressLint
import android.text.TextPaint
import android.text.style.URLSpan

@SuppressLint("ParcelCreator")
class NoUnderlineUrlSpan(url: String) : URLSpan(url) {

    override fun updateDrawState(textPaint: TextPaint) {
        super.updateDrawState(textPaint)
        textPaint.isUnderlineText = false
    }
}
