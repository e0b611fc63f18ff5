/*
 * Wraps a coroutine context as a scope that can also be closed.
 */
package app.scope

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class CloseableScope(
    override val coroutineContext: CoroutineContext
) : CoroutineScope, Closeable {
    /**
     * Cancels the context's Job and its children; does nothing if the context holds no Job.
     */
    override fun close() =
            coroutineContext.cancel()
}
