/*
 * Routes timestamps through one wall-clock call, in epoch milliseconds.
 */
package support.common.time.util

/**
 * The clock models are stamped with: the current wall-clock time in milliseconds.
 */
object TimeSource {
    fun now(): Long = System.currentTimeMillis()
}
