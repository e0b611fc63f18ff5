/*
 * Lets callers pass a nullable text to showSnackbar.
 */
package app.ui

import android.view.View

/**
 * Shows the text in a snackbar of the default (short) length; a null text shows nothing.
 */
fun View?.showSnackbarDefault(text: CharSequence?) {
    if (text == null) return
    showSnackbar(this, text)
}
