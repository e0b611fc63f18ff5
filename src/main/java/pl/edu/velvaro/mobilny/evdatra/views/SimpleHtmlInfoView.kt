/*
 * Inflates a title, a description and an action button, and fills them from the same styled
 * attributes and index layout as the expandable variant, without any collapse behaviour.
 * setContent is the shared path for text: the constructor calls it once, and callers can call it
 * again and chain on the returned view. runWithLoading installs a suspend click handler that
 * disables and greys out the button through setLoading for the whole run.
 */
package pl.edu.velvaro.mobilny.evdatra.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.setOnClickWithContext
import app.core.StyleableIds
import app.ui.fromHtml
import pl.edu.pw.mobilny.R

class SimpleHtmlInfoView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, 0) {
    val titleView: TextView
    private val descriptionView: TextView
    val actionButton: Button
    var htmlEnabled: Boolean = true
    /**
     * Because h is a suspend function, the lambda given to setOnClickWithContext runs as a suspend
     * block. The finally block restores the button even when h throws, and a null h just toggles
     * the loading state on and off.
     */
    fun runWithLoading(h: (suspend () -> Unit)?) {
        actionButton.setOnClickWithContext {
            setLoading(this@SimpleHtmlInfoView, true)
            try { h?.invoke() }
            finally { setLoading(this@SimpleHtmlInfoView, false) }
        }
        actionButton.visibility = View.VISIBLE
    }

    /**
     * Reads htmlEnabled at call time, so changing the flag only affects later calls. A null or
     * blank title hides the title view, unlike in the expandable variant.
     */
    fun setContent(title: String?, description: String?): SimpleHtmlInfoView {
        val descHTML = if(htmlEnabled) fromHtml(description ?: "") else description ?: ""
        titleView.text = title
        titleView.visibility = if (title.isNullOrBlank()) GONE else VISIBLE
        descriptionView.text = descHTML
        descriptionView.visibility = if(descHTML.isBlank()) GONE else VISIBLE
        return this
    }

    companion object {
        @JvmStatic
        fun setLoading(view: SimpleHtmlInfoView, loading: Boolean) {
            view.actionButton.isEnabled = loading.not()
            if(loading) {
                view.actionButton.setBackgroundColor(Color.GRAY)
                view.actionButton.setTextColor(Color.BLACK)
            }
            else {
                view.actionButton.background = view.context.getDrawable(R.drawable.button_primary_background)
                view.actionButton.setTextColor(Color.WHITE)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_evdatra_simple_html_info, this)
        titleView = findViewById(R.id.title)
        descriptionView = findViewById(R.id.description)
        actionButton = findViewById(R.id.actionButton)
        // Attribute indices: 0 link opened in browser, 1 action button text, 2 description, 3 html flag, 4 title
        context.theme.obtainStyledAttributes(attrs, StyleableIds.navStyleables, 0, 0)
            .apply {
                try {
                    if(hasValue(3))
                        htmlEnabled = getBoolean(3, true)

                    val title = getString(4) ?: ""
                    val description = getString(2)
                    // Called after the html flag is read, so the description is parsed according
                    // to that attribute.
                    setContent(title, description)

                    if(hasValue(1)) {
                        actionButton.visibility = View.VISIBLE
                        actionButton.text = getString(1)
                    } else {
                        actionButton.visibility = View.GONE
                    }

                    // A link without a button text leaves this handler on a hidden button. If
                    // runWithLoading is called, it replaces the handler and shows the button.
                    if(hasValue(0)) {
                        val script = getString(0) ?: ""
                        actionButton.setOnClickWithContext {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(script)))
                        }
                    }
                }
                finally { recycle() }
            }
    }
}
