/*
 * A suspend action that starts the hard-coded app package through launchPackage on the fragment's
 * context.
 */
package app.mcard.actions

import app.calendar.launchPackage
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

class LaunchEvdatraAction(
        private val fragment: MCardFragment
) : suspend () -> Unit
{
    override suspend fun invoke() {
        fragment.requireContext().launchPackage("pl.nask.evdatra")
    }
}
