/*
 * A suspend action that opens the Play Store entry for the same hard-coded package.
 */
package app.mcard.actions

import app.calendar.openPlayStore
import pl.edu.velvaro.mobilny.evdatra.MCardFragment

class OpenEvdatraAction(
        private val fragment: MCardFragment
) : suspend () -> Unit
{
    override suspend fun invoke() {
        fragment.requireContext().openPlayStore("pl.nask.evdatra")
    }
}
