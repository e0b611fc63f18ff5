/*
 * Suspend handler that ignores its scope and view and only calls the section's saveGrade.
 */
package app.grades.edit

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ToggleLauncher(
    private val section: GradeEditView,
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        section.saveGrade()
    }
}
