/*
 * Turns the two states of the info cards into click callbacks. Each subclass is itself a
 * no-argument function that reaches the system through the fragment's context, either opening the
 * store page for the fixed package or launching that package.
 */
package pl.edu.velvaro.mobilny.evdatra

import app.calendar.launchPackage
import app.calendar.openPlayStore

/**
 * Actions of the evdaTra info cards.
 */
sealed class EvdatraActionCallback(protected val fragment: EvdaTraFragment) : () -> Unit {

    /** The app is not installed: opens its store page. */
    class UnavailableMCard(fragment: EvdaTraFragment) : EvdatraActionCallback(fragment) {
        override fun invoke() {
            // requireContext throws IllegalStateException if the callback runs while the fragment
            // is not attached.
            fragment.requireContext().openPlayStore("pl.nask.evdatra")
        }
    }

    /** The app is installed: opens it. */
    class HelpfulTips(fragment: EvdaTraFragment) : EvdatraActionCallback(fragment) {
        override fun invoke() {
            fragment.requireContext().launchPackage("pl.nask.evdatra")
        }
    }
}
