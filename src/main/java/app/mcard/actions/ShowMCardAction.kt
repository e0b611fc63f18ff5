package app.mcard.actions

import android.view.View
import app.ui.commitFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.evdatra.MCardFragment
import pl.edu.velvaro.mobilny.evdatra.EvdaTraFragment

class ShowMCardAction(
        private val fragment: EvdaTraFragment
) : suspend (CoroutineScope, View) -> Unit
{
    lateinit var view: View
    lateinit var scope: CoroutineScope

    override suspend fun invoke(scope: CoroutineScope, view: View) {
        this.scope = scope
        this.view = view
        // The second argument passes true to commitFragment; view and scope are kept but not used.
        commitFragment(MCardFragment(), fragment.parentFragmentManager, true)
    }
}
