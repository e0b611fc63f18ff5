/*
 * Opens the send-email dialog for a person shown in a course group, passing the item's id, email
 * and name along with the card's context. When fragmentManager is null, openGroup does nothing.
 */
package app.search.results

import android.view.View
import androidx.fragment.app.FragmentManager
import app.search.adapter.PersonItem
import app.ui.showSendEmailDialog
import kotlinx.coroutines.CoroutineScope

internal class CourseGroupOpener(
    private val scope: CoroutineScope,
    val view: View?,
    private val groupView: LecturerCardView,
    private val fragmentManager: FragmentManager?,
    private val groupItem: PersonItem
) {
    fun openGroup() {
        fragmentManager?.let {
            showSendEmailDialog(groupView.context,
                it,
                groupItem.id,
                groupItem.email,
                groupItem.name
            )
        }
    }
}
