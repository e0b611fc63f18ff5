/*
 * Spacer row; its view gets no bound data.
 */
package app.base.adapters

data class GenericListItemSpace(
    override val header: Any? = null
): GenericListItem {
    override val value: Any?
        get() = header
}
