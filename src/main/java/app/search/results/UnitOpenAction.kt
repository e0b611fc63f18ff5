/*
 * Opens a unit's detail screen by adding a UnitFragment through the given FragmentManager, passing
 * the unit id as an argument.
 */
package app.search.results

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.search.adapter.UnitItem
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.units.UnitFragment

class UnitOpenAction(
    private val unit: UnitItem,
    private val navigator: FragmentManager
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // A blank id, whether empty or only whitespace, opens nothing.
        if (unit.id.isBlank()) {
            return
        }
        val destination = UnitFragment().apply {
            arguments = Bundle().apply {
                putString("UNIT_ID", unit.id)
            }
        }
        addFragment(destination, navigator)
    }
}
