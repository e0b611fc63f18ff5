/*
 * Opens a group fragment from a dialog, passing the course unit id and group number as fragment
 * arguments.
 */
package app.navigation.actions

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.ui.addFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class GroupClickListener(
    private val courseUnitId: String?,
    private val groupNumber: String?,
    private val dialog: DialogFragment
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val destinationFragment = GroupFragment().apply {
            // Either id may be null; bundleOf stores the null under its key rather than leaving
            // the key out.
            arguments = (
                bundleOf(
                    "COURSE_UNIT_ID" to courseUnitId,
                    "GROUP_NUMBER" to groupNumber,
                )
            )
        }
        // The group fragment is added with the dialog's manager, then the dialog is dismissed.
        addFragment(destinationFragment, dialog.parentFragmentManager)
        dialog.dismiss()
    }
}
