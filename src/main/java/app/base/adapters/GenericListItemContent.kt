/*
 * A two-line row: title, description and optional second description are shown, and arguments go
 * to the click callback.
 */
package app.base.adapters

import android.os.Bundle

data class GenericListItemContent(
    var title: String,
    var description: String,
    var description2: String? = null,
    var keywords: List<String> = listOf(),
    var arguments: Bundle = Bundle(),
    override val header: Any? = null
): GenericListItem {
    override val value: Any?
        get() = header
}
