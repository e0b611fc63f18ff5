/*
 * Extension that delegates to commitFragment, passing this fragment, the caller's manager and true
 * as its third argument.
 */
package app.mobile.client.core.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.commitFragment

/**
 * Shows this fragment in place of the current one and puts the change on the back stack, so Back
 * returns to the previous screen.
 */
fun Fragment.addToBackstackWithHistory(fragmentManager: FragmentManager) {
    commitFragment(this, fragmentManager, true)
}
