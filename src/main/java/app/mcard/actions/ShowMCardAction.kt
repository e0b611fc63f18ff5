package app.mcard.actions

import android.view.View
import app.ui.commitFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.evdatra.MCardFragment
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment

class ShowMCardAction(
        private val fragment: EvdaTraFragment
)
{
    lateinit var view: View
    lateinit var scope: CoroutineScope

    fun show() {
        // The second argument passes true to commitFragment; view and scope are not used by show.
        MCardFragment().commitFragment(fragment.parentFragmentManager, true)
    }
}
