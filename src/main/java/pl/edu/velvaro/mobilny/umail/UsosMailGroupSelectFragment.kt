/*
 * Shows a list of mail groups to pick from, with an action mode bar standing in for the hidden
 * toolbar for as long as the screen is open. The chosen ids live in the view model's model as
 * selectedGroupIds. Tapping an item toggles its id there. Each rebuilt list updates the action
 * mode title with the count, and the adapter marks matching items as selected. Confirming with
 * nothing selected shows a toast; otherwise, and also when the action mode is dismissed, the
 * screen goes back. The finishing flag keeps back from being triggered twice, and onDestroy
 * restores the toolbar and unlocks the drawer.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.calendar.buildGroupItems
import app.umail.list.UmailListAdapter
import app.mail.model.UsosMailModel
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class UsosMailGroupSelectFragment : UsosListFragment<UsosMailModel, UsosMailViewModel>(
    UsosMailViewModel::class
), ActionMode.Callback {

    override val toolbarTitleRes = R.string.fragment_umail_title
    override val navItemId = R.id.nav_usos_mail
    override val emptyMessageRes = R.string.fragment_features_no_items
    override val isSwipeEnabled = false
    fun getHeaderResId(): Int = 0

    private var actionMode: ActionMode? = null
    /**
     * Set before any back navigation or teardown, so that onDestroyActionMode, which also runs
     * when onDestroy finishes the action mode, does not press back a second time.
     */
    private var finishing = false

    override fun onDestroy() {
        super.onDestroy()
        // Set before the action mode is finished below, so the resulting onDestroyActionMode
        // callback skips its back press during teardown.
        finishing = true
        (activity as AppCompatActivity?)?.supportActionBar?.show()
        activity?.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
            ?.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED)
        actionMode?.finish()
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.findItem(R.id.menu_confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return true
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.menu_confirm -> {
                // Confirm is refused with a toast while no id is selected, and the action mode
                // stays open.
                if (viewModel.liveData.value!!.selectedGroupIds.isEmpty()) {
                    Toast.makeText(
                        requireContext(),
                        requireContext().getString(R.string.fragment_umail_none_selected_value),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
                // Marked first so that onDestroyActionMode, reached as the screen closes, does not
                // go back again.
                finishing = true
                activity?.onBackPressed()
                false
            }
            else -> false
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        actionMode = null
        // Closing the action mode by its own close button counts as leaving the screen; when
        // finishing is already set, the back press came from confirm or from onDestroy.
        if (!finishing) {
            finishing = true
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        getRecyclerView().itemAnimator = null
        val activityHost = activity as AppCompatActivity?
        activityHost?.supportActionBar?.hide()
        // The action mode replaces the hidden action bar and is started only while none is held;
        // replaceElements starts it again if onDestroyActionMode has cleared it.
        if (actionMode == null) {
            actionMode = activityHost?.startSupportActionMode(this)
        }
        return v
    }

    override fun buildItems(model: UsosMailModel): List<GenericListItemContent> =
        buildGroupItems(model, requireContext())

    override fun replaceElements(elements: List<GenericListItem>) {
        super.replaceElements(elements)
        if (actionMode == null) {
            actionMode = (activity as AppCompatActivity?)?.delegate?.startSupportActionMode(this)
        }
        // Title reflects the selection count, e.g. three stored ids format the selected-item
        // string with 3.
        actionMode!!.title = getString(
            R.string.fragment_umail_selected_item,
            viewModel.liveData.value!!.selectedGroupIds.size,
        )
        // The drawer stays locked closed while selecting; onDestroy unlocks it again.
        activity?.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout)
            ?.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val cancelDescription = resources.getString(R.string.cancel)
        activity?.findViewById<View>(R.id.action_mode_close_button)?.contentDescription =
            cancelDescription
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        // Selected items are found by matching each content item's "UMAIL_ID" argument against the
        // stored ids; items without that argument never match.
        val selectedIds = viewModel.liveData.value!!.selectedGroupIds
        return UmailListAdapter(
            requireContext(),
            multiSelectMode = false,
            hasStableIds = true,
            selectionChangeEnabled = true,
            items = elements,
            selectedItems = elements.filterIsInstance<GenericListItemContent>().filter {
                it.arguments.getString("UMAIL_ID") in selectedIds
            }.toMutableList(),
            clickListener = ::onListItemClick,
        )
    }

    /**
     * Toggles membership: with ["a"] stored, tapping "a" gives [] and tapping "b" gives ["a",
     * "b"]. Items whose arguments lack "UMAIL_ID" are ignored, and the change is published as a
     * new model copy through setSelectedGroupIds.
     */
    override suspend fun onListItemClick(arguments: Bundle) {
        val selected = viewModel.liveData.value!!.selectedGroupIds.toMutableList()
        val name = arguments.getString("UMAIL_ID") ?: return
        if (name in selected) {
            selected.remove(name)
        } else {
            selected.add(name)
        }
        viewModel.setSelectedGroupIds(selected)
    }

    companion object {

        /**
         * Matches text ending in "Courses(...)" and captures what lies inside the parentheses,
         * provided it holds no further parentheses.
         */
        private val coursesRegex = "Courses\\(([^()]*)\\)$".toRegex()
    }
}
