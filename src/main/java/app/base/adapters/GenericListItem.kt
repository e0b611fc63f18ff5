package app.base.adapters

/**
 * value is what the adapter compares between neighbouring rows and uses for section titles and
 * ids; by default it is the item's header (the section it belongs to), and no header is null.
 */
interface GenericListItem {
    val header: Any?
        get() = null

    val value: Any?
        get() = header
}
