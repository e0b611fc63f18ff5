/*
 * Shows a titled text input that can switch between an editable form and a read-only display.
 * Construction inflates the layout, reads the title, hint and input mode from styled attributes,
 * and attaches a CommentFocusListener to the whole view. Callers then use setComment to fill the
 * input and apply the write permission, and getText to read the result back.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.StyleableIds
import app.grade.edit.CommentFocusListener
import pl.edu.pw.mobilny.R

class CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(
    context, attrs, 0
) {
    private val titleView: TextView
    val commentInput: EditText

    var editable: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_comment, this)
        titleView = findViewById(R.id.commentTitle)
        commentInput = findViewById(R.id.commentText)
        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.toolbarStyleables, 0, 0
        )
        try {
            // A missing title becomes an empty string. A missing hint stays null, so setTitle
            // keeps the hint from the layout.
            val title = attributes.getString(1) ?: ""
            setTitle(title, attributes.getString(0))
            // Attribute 2 selects the input mode: plain text or signed decimal number.
            if (attributes.hasValue(2)) {
                // Any value other than 0 or 1 leaves the inflated input type unchanged.
                when (attributes.getInt(2, -1)) {
                    0 -> commentInput.inputType = InputType.TYPE_CLASS_TEXT
                    1 -> commentInput.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_SIGNED or
                            InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributes.recycle()
        }

        setOnClickListener(CommentFocusListener(this))
    }

    /**
     * Chooses one of three states and returns this so calls can be chained. Writable shows the
     * input with an edit background. Read-only with text shows that text on a transparent
     * background. Read-only with a null or blank comment hides the whole view, so ("  ", false)
     * gives GONE.
     */
    fun setComment(comment: String?, permissionsWrite: Boolean): CommentView {
        commentInput.isEnabled = permissionsWrite
        // editable mirrors the permission so other code can check the mode without looking at the
        // input.
        editable = permissionsWrite
        if (permissionsWrite) {
            commentInput.setText(comment ?: "", TextView.BufferType.EDITABLE)
            commentInput.background = resources.getDrawable(R.drawable.appcompat_edit_text_holo_light, context.theme)
            commentInput.isEnabled = true
            this.visibility = VISIBLE
        } else if (comment.isNullOrBlank()) {
            commentInput.setText("", TextView.BufferType.EDITABLE)
            commentInput.background = ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
            commentInput.isEnabled = false
            this.visibility = GONE
        } else {
            commentInput.setText(comment, TextView.BufferType.EDITABLE)
            commentInput.background = ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
            commentInput.isEnabled = false
            this.visibility = VISIBLE
        }
        return this
    }

    fun setTitle(title: String, hint: String?) {
        titleView.text = title
        if (hint != null) {
            commentInput.hint = hint
        }
    }

    fun getText(): String {
        return commentInput.text.toString()
    }

    /**
     * A null argument leaves the current text as it is, unlike setComment, which clears it.
     */
    fun setContentText(text: String?) {
        if (text == null) {
            return
        }
        commentInput.setText(text, TextView.BufferType.EDITABLE)
    }
}
