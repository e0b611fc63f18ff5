/*
 * Refreshes a fragment's model: one updated within the last 300000 ms (five minutes) is shown from
 * cache, and a missing or older one is cleared and downloaded again.
 */
package app.features.fragment

import app.calendar.isOlderThan
import app.ui.runOrNull
import pl.edu.velvaro.mobilny.fragmentbase.FragmentBase

class FeaturesRefreshAction(private val fragment: FragmentBase<*>) {
    suspend fun refresh() {
        fragment.model = runOrNull {
            null
        }

        fragment.model?.let {
            if (!isOlderThan(it.lastUpdateTimestampMs, 300000L)) {
                fragment.showCachedModel()
                fragment.onCachedModelShown()
            }
        }

        // a missing or outdated model is downloaded again
        val current = fragment.model
        // Uses the same 300000 ms limit as the cache check, so a fresh model shown above is not
        // downloaded.
        if (current == null || isOlderThan(current.lastUpdateTimestampMs, 300000L)) {
            fragment.model = null

            fragment.downloadModel()
        }
    }
}
