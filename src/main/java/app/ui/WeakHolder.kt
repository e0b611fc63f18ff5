package app.ui

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Class for holding elements in a weak reference
 */
class WeakHolder<T : kotlin.Any>(obj: T) {

    /**
     * Store the object in a weak reference
     */
    val ref = WeakReference(obj)

    /**
     * Try to get the value if it still exists in memory, otherwise throw CancellationException
     */
    suspend fun awaitValue(): T = suspendCoroutine { continuation ->
        continuation.resume(ref.get() ?: throw CancellationException())
    }
}
