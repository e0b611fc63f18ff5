package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import r.c.a.b.m.d

/**
 * Continuation failure listener
 */
class ContinuationFailureListener(val continuation: Continuation<Any?>) : d {
    /**
     * Resumes the suspended caller by throwing exception at its suspension point.
     */
    override fun d(exception: Exception) {
        continuation.resumeWithException(exception)
    }
}
