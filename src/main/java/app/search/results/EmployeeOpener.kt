/*
 * Opens the send-email dialog for an employee result, passing its id, email and name along with
 * the employee card's context. When fragmentManager is null, openEmployee does nothing and shows
 * nothing.
 */
package app.search.results

import android.view.View
import androidx.fragment.app.FragmentManager
import app.search.adapter.EmployeeItem
import app.ui.showSendEmailDialog
import kotlinx.coroutines.CoroutineScope

internal class EmployeeOpener(
    private val scope: CoroutineScope,
    val view: View?,
    private val employeeCard: EmployeeCardView,
    private val fragmentManager: FragmentManager?,
    private val searchItem: EmployeeItem
) {
    fun openEmployee() {
        fragmentManager?.let {
            showSendEmailDialog(employeeCard.context,
                it,
                searchItem.id,
                searchItem.email,
                searchItem.name
            )
        }
    }
}
