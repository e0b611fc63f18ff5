/*
 * Inflates a two-part info panel. Tapping its title row shows or hides an extended section that
 * holds a description and an optional action button. The constructor reads the styled attributes
 * once: first the html flag, because it decides whether the description goes through fromHtml,
 * then the texts, then the button and its link. The extended container and the expand button are
 * public so callers can change them directly. setActionCallback can later replace whatever click
 * handler the link attribute set.
 */
package pl.edu.velvaro.mobilny.evdatra.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.calendar.setOnClickWithContext
import app.core.StyleableIds
import app.ui.fromHtml
import pl.edu.pw.mobilny.R

/**
 * DEFAULT_ZERO is passed as the defStyleAttr argument, so no theme attribute supplies a default
 * style.
 */
class ExpandableHtmlInfoView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs, DEFAULT_ZERO) {
    private val basicContainer: ViewGroup
    private val titleView: TextView
    val showMoreButton: ImageView
    val extendedContainer: ViewGroup
    private val descriptionView: TextView
    private val actionButton: Button
    /**
     * Declared before init, so it already holds true when the attribute block runs, and it stays
     * true unless index 3 is present.
     */
    var htmlEnabled: Boolean = true

    companion object {
        const val DEFAULT_ZERO = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_evdatra_html_info, this)
        basicContainer = findViewById(R.id.basicContainer)
        titleView = basicContainer.findViewById(R.id.title)
        showMoreButton = basicContainer.findViewById(R.id.btnShowMoreInfo)
        extendedContainer = findViewById(R.id.extendedContainer)
        descriptionView = extendedContainer.findViewById(R.id.description)
        actionButton = extendedContainer.findViewById(R.id.actionButton)
        // Attribute indices: 0 link opened in browser, 1 action button text, 2 description, 3 html flag, 4 title
        context.theme.obtainStyledAttributes(attrs, StyleableIds.navStyleables, 0, 0).apply {
            try {
                if(hasValue(3))
                    htmlEnabled = getBoolean(3, true)

                // A missing title becomes an empty string, and the title row stays visible either
                // way.
                val title = getString(4) ?: ""

                val description = getString(2)
                val descriptionText = if(htmlEnabled) fromHtml(description ?: "") else description ?: ""

                titleView.text = title
                descriptionView.text = descriptionText
                // A description that is only whitespace, such as "  ", hides the view instead of
                // leaving an empty gap.
                descriptionView.visibility = if(descriptionText.isBlank()) GONE else VISIBLE

                if(hasValue(1)) {
                    actionButton.visibility = View.VISIBLE
                    actionButton.text = getString(1)
                } else {
                    actionButton.visibility = View.GONE
                }

                // Without index 1 the button is GONE, so this link handler only matters when a
                // button text is also given.
                if(hasValue(0)) {
                    val script = getString(0) ?: ""
                    actionButton.setOnClickWithContext {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(script)))
                    }
                }
            }
            finally {
                // recycle runs in finally so the attribute array is returned even if one of the
                // reads throws.
                recycle()
            }
        }

        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
        basicContainer.setOnClickWithContext {
            // Any state other than VISIBLE, including INVISIBLE, counts as collapsed and becomes
            // VISIBLE.
            extendedContainer.visibility = if(extendedContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * Replaces any link handler set from attributes and shows the button even when no button text
     * attribute was given.
     */
    fun setActionCallback(action: () -> Unit) {
        actionButton.setOnClickWithContext { action() }
        actionButton.visibility = View.VISIBLE
    }
}
