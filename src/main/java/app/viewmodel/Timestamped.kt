/*
 * Serializable value carrying a mutable last-update time in milliseconds.
 */
package app.viewmodel

import java.io.Serializable

interface Timestamped : Serializable {
	var lastUpdateTimestampMs: Long
}
