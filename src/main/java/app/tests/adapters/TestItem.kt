/*
 * Shared row type for the tests list; each row exposes an optional node id.
 */
package app.tests.adapters

interface TestItem {
    val nodeId: String?
}
