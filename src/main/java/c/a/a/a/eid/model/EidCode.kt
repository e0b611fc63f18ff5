package c.a.a.a.eid.model

import java.io.Serializable

data class EidCode(
        val title: String? = null,
        val displayCode: String? = null,
        var stateOpen: Boolean = false
) : Serializable, EidItem {
    /**
     * Complete only when both title and displayCode are non-null.
     */
    override fun isComplete(): Boolean = listOf(title, displayCode).all { it != null }
}
