/*
 * Wraps two order calls of the API as suspending functions and reduces each answer to its success
 * flag.
 */
package pl.edu.velvaro.mobilny.evdatra

import pl.edu.velvaro.mobilny.usosapi.makeMCardOrder
import pl.edu.velvaro.mobilny.usosapi.revokeMCard

/**
 * mCard order requests; each returns whether the server accepted the request.
 */
object MCardApi {
    suspend fun orderCard(): Boolean = makeMCardOrder().success

    suspend fun revokeOrder(orderId: String): Boolean = revokeMCard(orderId).success
}
