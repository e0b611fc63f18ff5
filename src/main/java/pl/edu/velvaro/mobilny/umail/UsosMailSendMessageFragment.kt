/*
 * Composes and sends a USOS mail message to one preselected user, one preselected group, or groups
 * picked in UsosMailGroupSelectFragment. createMainView reads the "UMAIL_USER" and "UMAIL_GROUP"
 * arguments and picks which recipient controls are shown. renderModel then either stores a
 * preselected group as an encoded id in the view model or lists the selected groups. The send menu
 * action validates the form, builds role-suffixed group ids and launches SendMailCoroutine, whose
 * result is expected back through onSendMessageResponse.
 */
package pl.edu.velvaro.mobilny.umail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.databinding.FragmentUmailSendPageBinding
import app.groups.participant.model.GroupModel
import app.ui.addFragment
import app.ui.showSnackbar
import app.ui.showSnackbarRes
import app.umail.list.BodyLengthWatcher
import app.umail.list.SendMailCoroutine
import app.umail.list.SubjectLengthWatcher
import app.umail.list.UmailListAdapter
import app.mail.model.UserUsosMailModel
import app.mail.model.UsosMailModel
import app.calendar.buildGroupItems
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.mailclient.UmailSendMessageResponse
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import java.net.URLEncoder

class UsosMailSendMessageFragment : UsosFragment<UsosMailModel, UsosMailViewModel>(UsosMailViewModel::class) {
    private val titleResId = R.string.fragment_umail_title
    private val navigationId = R.id.nav_usos_mail

    lateinit var binding: FragmentUmailSendPageBinding
    /**
     * The send action only sends while this is true; when it is false, a form that passes
     * validation only produces a toast.
     */
    var sendToSelectedRecipients = true

    /**
     * Set from the fragment arguments in createMainView; together with selectedGroup it decides
     * which of the three recipient modes the screen uses.
     */
    var selectedUser: UserUsosMailModel? = null
    /**
     * Consumed once: renderModel turns it into a group id and then sets it back to null.
     */
    var selectedGroup: GroupModel? = null

    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }

        override fun onDrawerOpened(drawerView: View) {
        }

        // Clears focus from both text fields so neither stays focused after the navigation drawer
        // closes.
        override fun onDrawerClosed(drawerView: View) {
            binding.etUmailSubject.clearFocus()
            binding.etUmailText.clearFocus()
        }

        override fun onDrawerStateChanged(newState: Int) {
        }
    }

    /**
     * Success is judged only by a non-empty messageId. Both branches hide the sending overlay, but
     * only success leaves this screen, so a failed send keeps the typed subject and text.
     */
    fun onSendMessageResponse(response: UmailSendMessageResponse) {
        if (!response.messageId.isNullOrEmpty()) {
            binding.sendingLayout.visibility = View.GONE
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry before the
            // dashboard is added.
            requireActivity().supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            addFragment(DashboardFragment(), parentFragmentManager)
            showSnackbar(binding.root, context.getString(R.string.fragment_umail_send_success), Snackbar.LENGTH_LONG)
        } else {
            binding.sendingLayout.visibility = View.GONE
            showSnackbarRes(binding.root, R.string.fragment_umail_send_fail)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_send) {
            // Errors from an earlier attempt are cleared first so only the current problems are
            // shown.
            binding.umailChbxLectuer.error = null
            binding.umailChbxParticipant.error = null
            binding.etUmailSubject.error = null
            binding.etUmailText.error = null
            var validated = true
            // The header is hidden in single-user mode, so the lecturer/participant choice is only
            // required when sending to groups.
            if (binding.addressHeader.visibility == View.VISIBLE) {
                if (!binding.umailChbxLectuer.isChecked && !binding.umailChbxParticipant.isChecked) {
                    binding.umailChbxLectuer.error = context.getString(R.string.fragment_umail_validation_checkbox)
                    binding.umailChbxParticipant.error = context.getString(R.string.fragment_umail_validation_checkbox)
                    binding.umailChbxLectuer.announceForAccessibility(
                        context.getString(R.string.fragment_umail_validation_lecturers_participants_access)
                    )
                    validated = false
                }
            }
            if (binding.etUmailSubject.text != null) {
                if (binding.etUmailSubject.text.toString().isEmpty()) {
                    binding.etUmailSubject.error = context.getString(R.string.fragment_umail_validation_inputs)
                    binding.etUmailSubject.announceForAccessibility(
                        context.getString(R.string.fragment_umail_validation_title_access)
                    )
                    validated = false
                }
            }
            if (binding.etUmailText.text != null) {
                if (binding.etUmailText.text.toString().isEmpty()) {
                    binding.etUmailText.error = resources.getString(R.string.fragment_umail_validation_inputs)
                    binding.etUmailText.announceForAccessibility(
                        resources.getString(R.string.fragment_umail_validation_text_access)
                    )
                    validated = false
                }
            }
            val data = viewModel.liveData.value
            // In single-user mode renderModel clears the group ids, so the non-null selectedUser
            // is what lets this check pass.
            if (data?.selectedGroupIds.isNullOrEmpty() && selectedUser == null) {
                showSnackbarRes(view, R.string.fragment_umail_validation_no_recipient)
                validated = false
            }
            // Every check above runs before this point, so all field errors are shown at once
            // rather than stopping at the first.
            if (validated) {
                if (!sendToSelectedRecipients) {
                    Toast.makeText(
                        activity,
                        resources.getString(R.string.fragment_umail_validation_toast),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    val data = viewModel.liveData.value
                    val selectedGroups = data?.selectedGroupIds.orEmpty()
                    val customUserGroups = data?.customUserGroups.orEmpty()
                        .filter { selectedGroups.contains(it.id) }

                    // Ids of the selected groups that are custom user groups; they are passed to
                    // the coroutine separately and carry no role suffix.
                    val customGroupIds = customUserGroups.mapNotNull { it.id }
                    // Selected ids that are not custom user groups
                    val selectedSingleGroupIds = selectedGroups.subtract(customGroupIds).toList()

                    val groupTerms = if (binding.umailChbxLectuer.isChecked) selectedSingleGroupIds.map { it + "Lecturers()" } else null
                    val groupStudents = if (binding.umailChbxParticipant.isChecked) selectedSingleGroupIds.map { it + "Participants()" } else null
                    val emptyList = listOf<String>()
                    // With single groups [A] and both boxes checked this is [A + "Lecturers()", A
                    // + "Participants()"]; with only the lecturer box checked it is [A +
                    // "Lecturers()"]. In single-user mode it is empty.
                    val final = (groupTerms ?: emptyList).plus(groupStudents ?: emptyList)
                    // Hides the soft keyboard from whichever view has focus before the sending
                    // overlay appears.
                    val view = requireActivity().currentFocus
                    if (view != null) {
                        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    // Shown until onSendMessageResponse hides it on either outcome.
                    binding.sendingLayout.visibility = View.VISIBLE
                    GlobalScope.launch(Dispatchers.Main) {
                        // The coroutine gets this fragment, the suffixed group ids and the custom
                        // group ids.
                        SendMailCoroutine(this@UsosMailSendMessageFragment, final, customGroupIds).execute()
                    }
                }
            }
            // The send item is consumed even when validation fails; other items fall through with
            // false.
            return true
        }
        return false
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUmailSendPageBinding.inflate(inflater, container, false)
        binding.buttonAdd.setOnClickListener {
            addFragment(UsosMailGroupSelectFragment(), parentFragmentManager)
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // No adapter is set until renderModel builds one for group mode.
        binding.recyclerView.adapter = null
        binding.etUmailSubject.addTextChangedListener(SubjectLengthWatcher(this))
        binding.etUmailText.addTextChangedListener(BodyLengthWatcher(this))
        selectedUser = arguments?.getSerializable("UMAIL_USER") as? UserUsosMailModel
        selectedGroup = arguments?.getSerializable("UMAIL_GROUP") as? GroupModel
        val drawer = activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer?.addDrawerListener(drawerListener)

        // Group mode keeps the list visible but hides the add button, so the group cannot be
        // changed here.
        if (selectedGroup != null) {
            binding.buttonAdd.visibility = View.INVISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        } else if (selectedUser != null) {
            binding.userTextView.text = selectedUser?.name ?: ""
            binding.userTextView.visibility = View.VISIBLE
            binding.buttonAdd.visibility = View.INVISIBLE
            // Hiding the address header also turns off the lecturer/participant checkbox
            // validation.
            binding.addressHeader.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.userTextView.visibility = View.INVISIBLE
            binding.buttonAdd.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        }

        return binding.root
    }

    override fun renderModel(model: UsosMailModel) {
        val data = model
        val group = selectedGroup
        if (group != null) {
            // For termId "T1", courseId "C 1", classTypeId "LAB" and groupNumber 2 this gives
            // ".Umail()Terms(T1)Courses(C+1)Groups(LAB,2)"; groupNumber is appended without
            // encoding.
            val finalGroupId = ".Umail()" +
                "Terms(" + URLEncoder.encode(group.termId, "UTF-8") + ")" +
                "Courses(" + URLEncoder.encode(group.courseId, "UTF-8") + ")" +
                "Groups(" + URLEncoder.encode(group.classTypeId, "UTF-8") +
                "," + group.groupNumber + ")"
            // Cleared so later renders take the list branch and show the stored group instead of
            // rebuilding its id.
            selectedGroup = null
            viewModel.setSelectedGroupIds(listOf(finalGroupId))
        } else if (selectedUser != null) {
            // Any leftover group selection is dropped so the message goes only to the user; the
            // update is skipped when the list is already empty.
            if (data.selectedGroupIds.isNotEmpty()) {
                viewModel.setSelectedGroupIds(listOf())
            }
        } else {
            // Only items whose "UMAIL_ID" argument is among the selected ids are shown.
            val allGroups = buildGroupItems(data, requireContext())
            val selectedGroups = allGroups.filter {
                it is GenericListItemContent && data.selectedGroupIds.contains(it.arguments.getString("UMAIL_ID"))
            }
            // The list is display-only: selection changes are disabled and there is no click
            // listener.
            binding.recyclerView.adapter = UmailListAdapter(
                requireContext(),
                multiSelectMode = true,
                hasStableIds = false,
                selectionChangeEnabled = false,
                items = selectedGroups as MutableList<GenericListItem>,
                selectedItems = mutableListOf(),
                clickListener = null
            )
        }
    }

    override val toolbarTitleRes: Int get() {
        return titleResId
    }

    override val navItemId: Int get() {
        return navigationId
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.umail_send_message, menu)
        // Search is not used on this screen, so the inflated item is hidden.
        menu.findItem(R.id.action_search).isVisible = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in createMainView.
        val drawer = activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer?.removeDrawerListener(drawerListener)
    }

}
