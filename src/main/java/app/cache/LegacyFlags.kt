/*
 * Holds a deprecated global enabled flag, which starts off.
 */
package app.cache

@Deprecated(message = "Use NewSerializer methods")
object LegacyFlags {
    var enabled = false
}
