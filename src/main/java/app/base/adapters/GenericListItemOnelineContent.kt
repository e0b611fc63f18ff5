/*
 * A single-line row: the title is shown, and arguments go to the click callback.
 */
package app.base.adapters

import android.os.Bundle

data class GenericListItemOnelineContent(
    var title: String,
    var keywords: List<String> = listOf(),
    var arguments: Bundle = Bundle(),
    override val header: Any? = null
): GenericListItem {
    override val value: Any?
        get() = header
}
