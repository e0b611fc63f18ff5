/*
 * Section row; its title also heads rows that use it as header.
 */
package app.base.adapters

data class GenericListItemSection(
    var sectionTitle: String,
    override val header: Any? = null
): GenericListItem {
    override val value: Any?
        get() = header
}
