/*
 * Shared UI helpers for views, dialogs, snackbars, the clipboard and fragment navigation.
 * commitFragment and replaceFragment both swap the content of R.id.fragment_container using the
 * same slide animations, and popBackStackSafely steps back without ever removing the last entry.
 * showSendEmailDialog chooses between the in-app mail fragment and sendEmail. confirmWithDialog
 * and askUserSelection turn dialog fragments into suspend calls by handing them the continuation,
 * and resume early with false or null when no dialog can be shown.
 */
package app.ui

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.apputils.AsyncPermissionPickerFragment
import pl.edu.velvaro.mobilny.apputils.SelectionDialog
import pl.edu.velvaro.mobilny.information.CollageContentFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import app.calendar.localizedName
import app.calendar.sendEmail
import app.mail.model.UserUsosMailModel
import app.usos.models.Lecturer
import app.usos.models.LocalizedName

/**
 * Any Exception from block becomes null, so the result type is nullable; Errors still propagate.
 */
inline fun <T> runOrNull(block: () -> T) = try {
    block()
} catch (e: Exception) {
    null
}

/**
 * Does nothing on a null receiver; resolveAttribute follows references, so resourceId holds the
 * drawable. Passing clickable false leaves the current clickable state unchanged.
 */
@UiThread
fun View?.setSelectableBackground(context: Context, clickable: Boolean) {
    if (this == null) return
    val value = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
    if (clickable) isClickable = true
    setBackgroundResource(value.resourceId)
}

fun showOkDialog(context: Context, message: String, onOkButtonClicked: (dialog: DialogInterface, which: Int) -> Unit) {
    AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(R.string.menu_action_ok, onOkButtonClicked)
        .create()
        .show()
}

fun isNotEmpty(str: String?): Boolean {
    return str != null && str.isNotEmpty()
}

/**
 * Returns silently when context is null or no ClipboardManager is available; the feedback snackbar
 * appears only when root is given.
 */
fun copyToClipboard(context: Context?, text: String, root: View? = null, @StringRes copyFeedbackText: Int = R.string.copied_to_clipboard) {
    if (context == null) return
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText("Mobile USOS", text))
    if (root != null) {
        showSnackbarRes(root, copyFeedbackText)
    }
}

@Suppress("DEPRECATION")
fun fromHtml(text: String): Spanned {
    // API 24 and up use compact mode, which separates block elements with single line breaks;
    // older versions use the legacy parser.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
    } else Html.fromHtml(text) //deprecated
}

fun popBackStackSafely(fragment: Fragment) {
    // Pops only while the fragment is attached and the activity stack holds at least two entries,
    // so the last entry is never removed; an IllegalStateException from the pop is ignored.
    if (!fragment.isRemoving && !fragment.isDetached && fragment.isAdded) {
        val backStackEntryCount = fragment.activity?.supportFragmentManager?.backStackEntryCount ?: 0
        if (backStackEntryCount > 1) {
            try {
                fragment.activity?.supportFragmentManager?.popBackStack()
            } catch (e: IllegalStateException) {

            }
        }
    }
}

/**
 * JvmOverloads adds a Java overload without addToBackStack; a null fragment or manager makes this
 * a no-op.
 */
@JvmOverloads
fun commitFragment(fragment: Fragment?, fragmentManager: FragmentManager?, addToBackStack: Boolean = true) {
    if (fragment == null || fragmentManager == null) return
    fragmentManager.beginTransaction().apply {
        // The order is enter, exit, popEnter, popExit, so a back press reverses the slide.
        setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        replace(R.id.fragment_container, fragment)
        if (addToBackStack) {
            addToBackStack(null)
        }
    }.commit()
}

fun showSnackbarRes(view: View?, @StringRes resId: Int) {
    val t = view?.resources?.getText(resId) ?: ""
    showSnackbar(view, t)
}

fun showSnackbar(view: View?, message: CharSequence, duration: Int = Snackbar.LENGTH_SHORT) {
    if (view == null) return
    // Snackbar.make throws when it finds no suitable parent view; runOrNull turns that into simply
    // not showing the snackbar.
    val snackbar = runOrNull { Snackbar.make(view, message, duration) }
    if (snackbar != null) {
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            .setTextColor(ContextCompat.getColor(view.context, R.color.white))
        snackbar.show()
    }
}

@UiThread
fun showSendEmailDialog(context: Context, fragmentManager: FragmentManager, userId: String, userEmail: String, userName: String) {
    val showUMailDialog = {
        commitFragment(UsosMailSendMessageFragment().apply {
            arguments = bundleOf("UMAIL_USER" to UserUsosMailModel(userName, userId))
        }, fragmentManager)
    }
    // An empty address forces in-app mail; otherwise the stored preference decides and defaults to
    // asking, and any value other than the three handled ones makes the call do nothing.
    val sendMethod = when {
        userEmail.isEmpty() -> "umail"
        else -> PreferenceManager.getDefaultSharedPreferences(context).getString("mail_send_method", "ask")
    }
    // Index of the checked option, updated by the list and read when OK is pressed; pressing OK
    // without touching the list uses index 0, which is in-app mail.
    var selected = 0
    when (sendMethod) {
        "umail" -> showUMailDialog()
        "native" -> sendEmail(userEmail, context)
        "ask" -> {
            AlertDialog.Builder(context)
                .setTitle(R.string.send_email_method)
                .setSingleChoiceItems(R.array.send_email_methods, selected) { _, which -> selected = which }
                .setPositiveButton(R.string.menu_action_ok) { _, _ ->
                    when (selected) {
                        0 -> showUMailDialog()
                        1 -> sendEmail(userEmail, context)
                    }
                }
                .setNegativeButton(R.string.cancel, NoOpClickListener)
                .create()
                .show()
        }
    }
}

@UiThread
fun sendEmailToUser(context: Context, fragmentManager: FragmentManager, user: Lecturer) {
    // A null id, email or name becomes an empty string, so a lecturer without an email always gets
    // the in-app mail fragment.
    showSendEmailDialog(context, fragmentManager, user.id.orEmpty(), user.email.orEmpty(), user.fullName().orEmpty())
}

@UiThread
fun hideKeyboard(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun showCollageContent(fragmentManager: FragmentManager, collageId: String?, collageTitle: LocalizedName?) {
    // Passes the id and the localized title under these two keys; a null id is stored as a null
    // string, and the default addToBackStack pushes an entry.
    commitFragment(CollageContentFragment().apply {
        val bundle = Bundle()
        bundle.putString("CollageFragmentID", collageId)
        bundle.putString(
            "CollageFragmentTITLE", collageTitle.localizedName()
        )

        arguments = bundle
    }, fragmentManager)
}

/**
 * Suspending counterpart of runOrNull: any Exception thrown by block, including one from its
 * suspension points, yields null.
 */
suspend fun <T> runSuspendCatching(block: suspend () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        null
    }
}

/**
 * Suspends until the picker fragment resumes the continuation with the answer; without a manager,
 * or when show throws IllegalStateException, the answer is false.
 */
suspend fun confirmWithDialog(fragmentManager: FragmentManager?, message: String?): Boolean =
    suspendCoroutine { continuation ->
        if (fragmentManager == null) runOrNull {
            continuation.resume(false)
        } else {
            try {
                AsyncPermissionPickerFragment(
                    continuation,
                    message ?: ""
                ).show(fragmentManager, "askUserToConfirm")
            } catch (e: IllegalStateException) {
                // resume throws if the continuation was already resumed; runOrNull drops that.
                runOrNull { continuation.resume(false) }
            }
        }
    }


/**
 * Same flow as confirmWithDialog and the same fragment tag; the result is whatever SelectionDialog
 * resumes with. It is null when no manager is given or show throws, and null arrays are passed as
 * empty ones.
 */
suspend fun askUserSelection(fragmentManager: FragmentManager?, message: String?, options: Array<String>?, codes: Array<String>?): String? =
    suspendCoroutine { continuation ->
        if (fragmentManager == null) runOrNull {
            continuation.resume(null)
        } else {
            try {
                SelectionDialog(
                    continuation,
                    message ?: "", options ?: arrayOf(), codes ?: arrayOf()
                ).show(fragmentManager, "askUserToConfirm")
            } catch (e: IllegalStateException) {
                runOrNull { continuation.resume(null) }
            }
        }
    }

fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment) {
    fragmentManager.beginTransaction().apply {
        setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )

        // Clears every back stack entry. The pop is queued before this transaction's commit, so it
        // runs first and the new fragment ends up as the only entry, which popBackStackSafely then
        // declines to pop.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        replace(R.id.fragment_container, fragment)
        addToBackStack(null)
        commit()
    }
}
