/*
 * A user's name and id, held as a Serializable value pair.
 */
package app.mail.model

import java.io.Serializable

data class UserUsosMailModel(
    val name: String,
    val id: String
): Serializable
