/*
 * Opens a person's display screen by adding a UserDisplayFragment through the given
 * FragmentManager, with the person's id in its arguments under USER_ID.
 */
package app.search.results

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.search.adapter.PersonItem
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class UserOpenAction(
    private val user: PersonItem,
    private val navigator: FragmentManager
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // A blank id, whether empty or only whitespace, returns without navigating.
        if (user.id.isBlank()) {
            return
        }
        val destination = UserDisplayFragment().apply {
            arguments = Bundle().apply {
                putString("USER_ID", user.id)
            }
        }
        addFragment(destination, navigator)
    }
}
