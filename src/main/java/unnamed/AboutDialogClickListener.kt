/*
 * Click handler for the about dialog, with one instance per button and kind fixed at construction.
 * For info, the dialog is dismissed before the fragment is swapped in. For licences, a new alert
 * is stacked on top while the about dialog stays open.
 */
package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import app.ui.replaceFragment
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.features.FeaturesFragment

/**
 * The about dialog's buttons: kind 0 (info) closes it and opens the screen of the modules that
 * are on for this user, 1 (licences) shows the libraries' licences; anything else throws.
 */
public class AboutDialogClickListener(val kind: Int, val activity: MainActivity, val dialog: Dialog) :
  View.OnClickListener {
  override fun onClick(v: View?) {
    if (kind == 0) {
      dialog.dismiss()
      // A new FeaturesFragment instance is created on every click.
      replaceFragment(activity.supportFragmentManager, FeaturesFragment())
    } else if (kind == 1) {
      AlertDialog.Builder(activity)
        .setTitle(R.string.about_licenses)
        .setMessage(R.string.about_licenses_text)
        .setPositiveButton(R.string.menu_action_ok, null)
        .show()
    } else {
      throw NullPointerException()
    }
  }
}
