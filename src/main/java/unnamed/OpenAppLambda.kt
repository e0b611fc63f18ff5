/*
 * On an EvdaTraFragment's context, kind 0 calls openPlayStore and kind 1 calls launchPackage for
 * one fixed package name; any other kind throws NullPointerException.
 */
package unnamed

import app.calendar.launchPackage
import app.calendar.openPlayStore
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment

public class OpenAppLambda(val kind: Int, val fragment: Any) : () -> Unit {
  override fun invoke() {
    if (kind == 0) {
      (fragment as EvdaTraFragment).requireContext().openPlayStore("pl.nask.evdatra")
    } else if (kind == 1) {
      (fragment as EvdaTraFragment).requireContext().launchPackage("pl.nask.evdatra")
    } else {
      throw NullPointerException()
    }
  }
}
