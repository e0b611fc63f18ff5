package app.base.adapters

/**
 * value is what the adapter compares between neighbouring rows and uses for section titles and
 * ids.
 */
interface GenericListItem {
    val value: Any?
}
