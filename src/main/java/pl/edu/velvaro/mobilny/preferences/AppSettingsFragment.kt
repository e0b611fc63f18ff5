/*
 * Builds the settings screen in code and reacts to some of its changes. The screen holds switches,
 * choice lists and three non-stored entries that open an intent when tapped. The search menu
 * action is hidden while this fragment is shown. onCreatePreferences fills keyguardManager before
 * registering the change listener, so onSharedPreferenceChanged can read it. Turning on screen
 * lock is undone when the device cannot confirm a secure lock screen, and a change of theme or
 * language shows a dialog whose OK button is handled by SplashRestartListener.
 */
package pl.edu.velvaro.mobilny.preferences

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.splash.SplashRestartListener
import app.ui.showSnackbarRes
import pl.edu.pw.mobilny.R

class AppSettingsFragment: PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
  /**
   * Stays null until onCreatePreferences runs; a null value is treated like a device without a
   * secure lock screen.
   */
  var keyguardManager: KeyguardManager? = null

  override fun onPrepareOptionsMenu(menu: Menu) {
    val searchItem: MenuItem? = menu.findItem(R.id.action_search)
    searchItem?.isVisible = false
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    activity?.findViewById<Toolbar>(R.id.toolbar)?.setTitle(R.string.navigation_settings)

    // Without this call the fragment gets no menu callbacks, so onPrepareOptionsMenu would never
    // hide the search item.
    setHasOptionsMenu(true)

    val context = requireContext()
    val screen = preferenceManager.createPreferenceScreen(context)
    listOf(
        SwitchPreference(context, null).apply {
          key = "crashlytics_enabled"
          title = context.getString(R.string.settings_crashlytics_title)
          summary = context.getString(R.string.settings_crashlytics_description)
          setDefaultValue(true)
        },
        SwitchPreference(context, null).apply {
          key = "hide_my_face"
          title = context.getString(R.string.hide_my_face_title)
          summary = context.getString(R.string.hide_my_face_description)
          setDefaultValue(false)
        },
        ListPreference(context, null).apply {
          key = "language"
          title = context.getString(R.string.settings_language)
          summary = context.getString(R.string.settings_language_summary)
          entries = arrayOf("Polski", "English")
          // Entries and values pair by index, so picking "English" stores "en"; with no default,
          // nothing is stored until the user picks one.
          entryValues = arrayOf("pl", "en")
        },
        ListPreference(context, null).apply {
          key = "mail_send_method"
          title = context.getString(R.string.mail_send_title)
          entries = context.resources.getStringArray(R.array.mail_send_method)
          // Each stored value matches, by index, a label from the resource array; "ask" is used
          // until the user chooses.
          entryValues = arrayOf("umail", "native", "ask")
          setDefaultValue("ask")
        },
        ListPreference(context, null).apply {
          key = "app_theme"
          title = context.getString(R.string.app_theme)
          entries = context.resources.getStringArray(R.array.app_themes)
          entryValues = arrayOf("light", "dark", "systemDefault")
          setDefaultValue("systemDefault")
        },
        SwitchPreference(context, null).apply {
          key = "screenlock"
          title = context.getString(R.string.settings_screenlock_title)
          summary = context.getString(R.string.settings_screenlock_description)
          setDefaultValue(false)
        },
        Preference(context, null).apply {
          // Non-persistent and without a key, this entry stores nothing and only starts its intent
          // when tapped; the two entries after it work the same way.
          isPersistent = false
          title = context.getString(R.string.settings_usos_api)
          summary = context.getString(R.string.settings_usos_api_summary)
          intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.university.example/apps/"))
        },
        Preference(context, null).apply {
          isPersistent = false
          title = context.getString(R.string.settings_privacy_policy)
          intent = Intent(Intent.ACTION_VIEW,
                          Uri.parse(context.getString(R.string.settings_privacy_policy_url)))
        },
        Preference(context, null).apply {
          isPersistent = false
          title = context.getString(R.string.settings_write_to_us)
          intent = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:helpdesk@university.example"))
        }
    ).forEach {
      // No preference here has an icon, so the left gap kept for one is removed.
      it.isIconSpaceReserved = false
      screen.addPreference(it)
    }
    // findPreference below can only find entries after the screen has been assigned here.
    preferenceScreen = screen

    // The screen lock check relies on KeyguardManager.isDeviceSecure, available from API 23
    findPreference<Preference>("screenlock")?.run {
      val enable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
      // Assigns only on a real change, so an already matching visibility is left alone.
      if (isVisible != enable) isVisible = enable
    }

    keyguardManager = context?.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager

    preferenceScreen?.let {
      it.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }
  }

  override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    when (key) {
      "screenlock" -> {
        val screenlockPref = findPreference<Preference>("screenlock")
        // Only switching on is checked; switching off is always accepted.
        if (screenlockPref is SwitchPreference && screenlockPref.isChecked) {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Unchecking writes false, which calls this listener again with "screenlock", but the
            // switch is then off, so the check stops there.
            screenlockPref.isChecked = false
          } else {
            val kg = keyguardManager
            // The switch is turned back off and a message shown when there is no manager or no
            // secure lock set.
            if (kg == null || !kg.isDeviceSecure) {
              screenlockPref.isChecked = false
              showSnackbarRes(view, R.string.settings_screenlock_pin_required)
            }
          }
        }
      }
      "app_theme",
      "language" -> {
        // The fragment may be detached when the change arrives; then no dialog is shown.
        val ctx = context ?: return
        // The new value is already stored; the dialog offers only OK, which passes control to
        // SplashRestartListener.
        AlertDialog.Builder(ctx)
            .setTitle(R.string.app_restart_required)
            .setPositiveButton(R.string.menu_action_ok, SplashRestartListener(ctx))
            .create()
            .show()
      }
    }
  }
}
