/*
 * A serializable code item that is complete only when title and displayCode are both non-null,
 * whatever its type.
 */
package c.a.a.a.eid.model

import app.ui.myeid.EidCodeViewType
import java.io.Serializable

data class EidCode(
        val title: String? = null,
        val displayCode: String? = null,
        var stateOpen: Boolean = false,
        val type: EidCodeViewType? = null
) : Serializable, EidItem {
    override fun isComplete(): Boolean = listOf(title, displayCode).all { it != null }
}
