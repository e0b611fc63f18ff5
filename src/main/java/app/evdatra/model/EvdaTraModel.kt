/*
 * Holds the mcardsSupport flag as a Serializable, Timestamped value whose timestamp defaults to
 * the moment of construction.
 */
package app.evdatra.model

import app.viewmodel.Timestamped
import java.io.Serializable

data class EvdaTraModel(
    var mcardsSupport: Boolean = false,
    override var lastUpdateTimestampMs:Long = System.currentTimeMillis()
) : Serializable, Timestamped
