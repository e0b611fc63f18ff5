/*
 * Click handler that opens a UsosMailSendMessageFragment addressed to the current group. If the
 * view model holds no group yet, it shows a long toast instead.
 */
package app.groups.participant

import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.ui.addFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment

class SendGroupMailLambda(private val groupFragment: GroupFragment) {
  fun invoke(view: View?) {
    val group = groupFragment.viewModel.model.value
    if (group != null) {
      val fragment = UsosMailSendMessageFragment()
      // The group goes under the UMAIL_GROUP key, and bundleOf throws unless it is a type a Bundle
      // can store.
      fragment.arguments = bundleOf(
          Pair("UMAIL_GROUP", group))
      val fragmentManager = groupFragment.parentFragmentManager
      addFragment(
          fragment as Fragment, fragmentManager)
    } else {
      Toast.makeText(groupFragment.requireContext(),
          groupFragment.getString(pl.edu.pw.mobilny.R.string.popup_group_send_umial),
          Toast.LENGTH_LONG)
          .show()
    }
  }
}
