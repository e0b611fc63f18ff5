package app.ui

import android.graphics.Bitmap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import r.f.a.c0
import r.f.a.d0
import r.f.a.h0
import r.f.a.p_2
import r.f.a.x_2

/**
 * Set holding strong references to targets until they receive their result
 */
val pendingTargets: MutableSet<c0> = hashSetOf<c0>()

/**
 * Wrap fetch methods using targets to be used as suspend function
 */
suspend fun loadBitmap(imageRequest: x_2) = suspendCoroutine<Bitmap?> { continuation ->
    val target = BitmapTarget()
    // Keeps a strong reference so the target is not garbage-collected before a callback arrives.
    pendingTargets.add(target)
    target.continuation = continuation
    imageRequest.fetchBitmapTarget(target)
}

/**
 * Starts loading the request into the target; a bitmap found in the memory cache is delivered at once
 */
private fun x_2.fetchBitmapTarget(target: BitmapTarget) {
    val started = System.nanoTime()
    h0.b()

    // With no source to load, the target is handed to a.a and the continuation is never resumed
    // here.
    if (b.a == null && b.b == 0) {
        // nothing to load
        a.a(target)
        return
    }

    val request = a(started)
    val requestKey = h0.e(request)

    // Checks the memory cache first; on a hit the bitmap is returned at once and no action is
    // queued.
    if (p_2.f(0)) {
        val bitmap = a.e(requestKey)
        if (bitmap != null) {
            a.a(target)
            // Mirrors what BitmapTarget's own callbacks do, since they are skipped on a cache hit.
            pendingTargets.remove(target)
            target.continuation.resume(bitmap)
            return
        }
    }

    val action = d0(
            a,
            target,
            request,
            0,
            0,
            null,
            requestKey,
            null,
            0
    )
    // On a cache miss the target's callbacks resume the continuation later.
    a.c(action)
}
