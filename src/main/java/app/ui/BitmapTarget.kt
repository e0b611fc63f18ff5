package app.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Image loading target redirecting the fetch result data to a continuation
 */
class BitmapTarget : Target {

    /**
     * Must be set before the request starts, because either callback resumes it.
     */
    lateinit var continuation: Continuation<Bitmap?>

    override fun onBitmapLoaded(
            bitmap: Bitmap?, source: Picasso.LoadedFrom?
    ) {
        // Drops the strong reference held in pendingTargets; after that, only the loader may still
        // reference this target.
        pendingTargets.remove(this)
        continuation.resume(bitmap)
    }

    /**
     * Resumes with null instead of an exception, so callers have to handle a missing bitmap.
     */
    override fun onBitmapFailed(e: Exception?, drawable: Drawable?) {
        pendingTargets.remove(this)
        continuation.resume(null)
    }

    /**
     * Nothing to show while loading.
     */
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
}
