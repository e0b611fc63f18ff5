/*
 * Pushes a UserDisplayFragment through addFragment for the selected result, passing its id as the
 * USER_ID argument.
 */
package app.search.results

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.search.adapter.EmployeeItem
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

internal class UserOpener(
    private val scope: CoroutineScope,
    val view: View?,
    private val selection: EmployeeItem,
    private val fragmentManager: FragmentManager
) {
    fun openUser() {
        // With a blank id, no fragment is added, so the click has no visible effect.
        if (selection.id.isNotBlank()) {
            addFragment(
                UserDisplayFragment().apply {
                    arguments = bundleOf("USER_ID" to selection.id)
                },
                fragmentManager
            )
        }
    }
}
