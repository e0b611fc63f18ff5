/*
 * Suspend handler that ignores its scope and view and only calls the header's savePoints.
 */
package app.grades.edit

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ExpandLauncher(
    private val header: PointsEditView,
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        header.savePoints()
    }
}
