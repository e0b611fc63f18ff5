package app.ui

import android.graphics.Bitmap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

/**
 * Set holding strong references to targets until they receive their result
 */
val pendingTargets: MutableSet<Target> = hashSetOf<Target>()

/**
 * Wrap fetch methods using targets to be used as suspend function
 */
suspend fun loadBitmap(imageRequest: RequestCreator) = suspendCoroutine<Bitmap?> { continuation ->
    val target = BitmapTarget()
    // Keeps a strong reference so the target is not garbage-collected before a callback arrives.
    pendingTargets.add(target)
    target.continuation = continuation
    imageRequest.fetchBitmapTarget(target)
}

/**
 * Starts loading the request into the target; a bitmap found in the memory cache is delivered at once
 */
private fun RequestCreator.fetchBitmapTarget(target: BitmapTarget) {
    into(target)
}
