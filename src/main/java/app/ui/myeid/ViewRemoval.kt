package app.ui.myeid

import android.view.View
import android.view.ViewGroup

/**
 * Takes the view out of its parent for good.
 */
fun View.removeAll() {
    (parent as? ViewGroup)?.removeView(this)
}
