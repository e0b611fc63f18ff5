/*
 * Serializable value made of an id, a LocalizedName and a Long key. Two instances are equal only
 * when all three match, with names compared by LocalizedName.equals.
 */
package app.usos.models

import java.io.Serializable

class GroupInfo(
    val id: String? = null,
    val name: LocalizedName? = null,
    val orderKey: Long = 0L
) : Serializable {
    override fun equals(other: Any?): Boolean {
        return this === other || (other is GroupInfo && id == other.id && name == other.name &&
                orderKey == other.orderKey)
    }

    override fun hashCode(): Int {
        // A null id or name contributes 0 to the hash.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + orderKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "TermModel(id=$id, name=$name, orderKey=$orderKey)"
    }
}
