package app.ui

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import r.c.a.b.m.e

/**
 * Continuation success listener
 */
class ContinuationSuccessListener<TResult>(val continuation: Continuation<TResult>) : e<TResult> {
    /**
     * Resumes the suspended caller with the result. A continuation must be resumed only once.
     */
    override fun c(result: TResult) {
        continuation.resume(result)
    }
}
