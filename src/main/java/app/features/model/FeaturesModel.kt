/*
 * Serializable data class holding two feature lists and a mutable millisecond last-update time
 * exposed through Timestamped.
 */
package app.features.model

import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.usosapi.Feature
import java.io.Serializable

data class FeaturesModel(
        val modules: List<Feature>,
        val moduleElements: List<Feature>,
        override var lastUpdateTimestampMs: Long
) : Timestamped, Serializable
