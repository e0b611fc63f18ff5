package app.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import r.f.a.c0
import r.f.a.t_2

/**
 * Image loading target redirecting the fetch result data to a continuation
 */
class BitmapTarget : c0 {

    /**
     * Must be set before the request starts, because either callback resumes it.
     */
    lateinit var continuation: Continuation<Bitmap?>

    override fun b(
            bitmap: Bitmap?, source: t_2.d?
    ) {
        // Drops the strong reference held in pendingTargets; after that, only the loader may still
        // reference this target.
        pendingTargets.remove(this)
        continuation.resume(bitmap)
    }

    /**
     * Resumes with null instead of an exception, so callers have to handle a missing bitmap.
     */
    override fun a(drawable: Drawable?) {
        pendingTargets.remove(this)
        continuation.resume(null)
    }
}
