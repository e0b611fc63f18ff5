/*
 * Turns a Play services task success into a coroutine result by resuming the held continuation
 * with the task's result.
 */
package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Continuation success listener
 */
class ContinuationSuccessListener<TResult>(val continuation: Continuation<TResult>) : OnSuccessListener<TResult> {
    override fun onSuccess(result: TResult) {
        continuation.resume(result)
    }
}
