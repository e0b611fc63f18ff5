/*
 * Abstract base for classes that act as coroutine scopes; each subclass supplies the context.
 */
package app.scope

import kotlinx.coroutines.CoroutineScope

abstract class ScopeBase : CoroutineScope
