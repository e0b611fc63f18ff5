/*
 * Both helpers open a fragment through commitFragment with addToBackStack set. The extension only
 * lets the call start from the fragment.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Opens the fragment in the main container on top of the current screen; back returns to it.
 */
fun addFragment(fragment: Fragment, fragmentManager: FragmentManager) {
    commitFragment(fragment, fragmentManager, addToBackStack = true)
}

/**
 * Opens this fragment like addFragment, keeping the current screen in the back stack history.
 */
fun Fragment.addToBackstackWithHistory(fragmentManager: FragmentManager) {
    addFragment(this, fragmentManager)
}
