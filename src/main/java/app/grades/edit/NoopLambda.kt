/*
 * Handler with an empty body; invoking it does nothing.
 */
package app.grades.edit

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class NoopLambda {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
    }
}
