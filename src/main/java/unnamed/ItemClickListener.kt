/*
 * Click handler whose action depends on kind. Kind 1 opens UserDisplayFragment for the Lecturer
 * owner through the FragmentManager payload. Kind 0 sends an email to the Lecturer payload from
 * the owner view's activity.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.timetable.views.LecturerItemView
import app.ui.commitFragment
import app.ui.sendEmailToUser
import app.usos.models.Lecturer
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

public class ItemClickListener(val kind: Int, val owner: Any, val payload: Any) :
  View.OnClickListener {
  override fun onClick(view: View) {
    if (kind == 1) {
      val fragment: Fragment = UserDisplayFragment()
      fragment.setArguments(bundleOf("USER_ID" to (owner as Lecturer).userId))
      commitFragment(fragment, payload as FragmentManager, true)
    } else if (kind == 0) {
      val context: Context = (owner as LecturerItemView).getContext()
      // The owner view's context must be a FragmentActivity, or this cast throws
      // ClassCastException.
      val activity: FragmentActivity = owner.getContext() as FragmentActivity
      val manager: FragmentManager = activity.getSupportFragmentManager()
      val lecturer: Lecturer = payload as Lecturer
      sendEmailToUser(context, manager, lecturer)
    } else {
      // Any kind other than 0 or 1 ends here with NullPointerException.
      throw NullPointerException()
    }
  }
}
