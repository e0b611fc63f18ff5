/*
 * Wraps a Kotlin lambda as a View.OnClickListener, ignoring whatever the lambda returns.
 */
package app.course.ui

import android.view.View

class ClickListenerAdapter(private val callback: (v: View) -> Any) : View.OnClickListener {
    override fun onClick(view: View) {
        callback(view)
    }
}
