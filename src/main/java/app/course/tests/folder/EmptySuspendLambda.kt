package app.course.tests.folder

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Empty click handler for grade rows that cannot expand -- does not do anything.
 */
class EmptySuspendLambda {

  /**
   * Matches the toggle call shape, so it can stand in where nothing should happen.
   */
  suspend operator fun CoroutineScope.invoke(self: View) {
    // no-op
  }
}
