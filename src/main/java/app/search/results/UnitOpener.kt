/*
 * Pushes a UnitFragment through addFragment for the selected result, passing its unitId as the
 * UNIT_ID argument.
 */
package app.search.results

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.search.adapter.EmployeeItem
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.units.UnitFragment

internal class UnitOpener(
    private val scope: CoroutineScope,
    val view: View?,
    private val selection: EmployeeItem,
    private val fragmentManager: FragmentManager
) {
    fun openUnit() {
        // With a blank unitId, no fragment is added and the click has no visible effect.
        if (selection.unitId.isNotBlank()) {
            addFragment(
                UnitFragment().apply {
                    arguments = bundleOf("UNIT_ID" to selection.unitId)
                },
                fragmentManager
            )
        }
    }
}
