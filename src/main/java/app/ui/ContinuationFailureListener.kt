/*
 * Turns a Play services task failure into a coroutine result by resuming the held continuation
 * with the failure's exception.
 */
package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import com.google.android.gms.tasks.OnFailureListener

/**
 * Continuation failure listener
 */
class ContinuationFailureListener(val continuation: Continuation<Nothing>) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        continuation.resumeWithException(exception)
    }
}
