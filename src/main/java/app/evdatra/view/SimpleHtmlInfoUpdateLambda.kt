/*
 * Invoking it hands its text to openUrl with the stored context, so the text acts as a URL. The
 * scope and view passed in are stored on each call.
 */
package app.evdatra.view

import android.content.Context
import android.view.View
import app.calendar.openUrl
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.evdatra.views.SimpleHtmlInfoView

class SimpleHtmlInfoUpdateLambda (
    private val text: String,
    private val infoView: SimpleHtmlInfoView,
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
