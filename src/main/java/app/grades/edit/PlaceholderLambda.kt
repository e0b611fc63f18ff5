/*
 * Handler with an empty body, so calling it has no effect.
 */
package app.grades.edit

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class PlaceholderLambda {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
    }
}
