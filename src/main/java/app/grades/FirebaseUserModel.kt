/*
 * Serializable, mutable record of an FCM request token, an OS id and a sent flag that starts
 * false.
 */
package app.grades

import java.io.Serializable

data class FirebaseUserModel(
        var fcmRequestToken: String? = null,
        var osId: String? = null,
        var isSent: Boolean = false
) : Serializable
