/*
 * Marks list items as both generic list entries and Java-serializable.
 */
package app.welranor.adapters

import app.base.adapters.GenericListItem
import java.io.Serializable

interface TestListItem: GenericListItem, Serializable
