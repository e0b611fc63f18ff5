/*
 * Row whose text is shown in a NoElementsView.
 */
package app.base.adapters

data class GenericListNoItems(
    var text: String,
    override val header: Any? = null
): GenericListItem {
    override val value: Any?
        get() = header
}
