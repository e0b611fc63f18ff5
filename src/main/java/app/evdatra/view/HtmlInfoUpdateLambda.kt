/*
 * Invoking it passes its text to openUrl with the stored context, so the text is treated as a URL.
 * The scope and view arguments are kept in fields on each call.
 */
package app.evdatra.view

import android.content.Context
import android.view.View
import app.calendar.openUrl
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.evdatra.views.ExpandableHtmlInfoView

class HtmlInfoUpdateLambda (
        private val text: String,
        private val infoView: ExpandableHtmlInfoView,
        private val context: Context
) {
    private lateinit var scope: CoroutineScope
    private var view: View? = null

    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        this.scope = scope
        this.view = view

        openUrl(text, context)
    }
}
