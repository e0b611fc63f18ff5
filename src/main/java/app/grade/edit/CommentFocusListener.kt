/*
 * Moves focus to a comment view's input field on tap and asks for the soft keyboard, but only
 * while the comment is editable.
 */
package app.grade.edit

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import pl.edu.velvaro.mobilny.protocols.views.CommentView

class CommentFocusListener(private val commentView: CommentView) : View.OnClickListener {
    override fun onClick(view: View) {
        if (commentView.editable) {
            commentView.commentInput.requestFocus()
            val commentInput = commentView.commentInput
            val imm = commentView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            // SHOW_IMPLICIT marks this as a request the user did not make directly, so the system
            // may decline it.
            imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
