/*
 * Click handler that selects the incoming-meetings label and deselects the all-meetings one. It
 * hides the calendar add button while keeping its layout space, then repopulates meetings with the
 * flag set to false.
 */
package app.groups.participant

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class IncomingMeetingsLambda(
  private val groupFragment: GroupFragment,
  private val incomingMeeting: TextView,
  private val allMeetings: TextView,
  private val calendarAdd: ImageButton
) {
  fun invoke(view: View?) {
    incomingMeeting.isSelected = true
    allMeetings.isSelected = false
    calendarAdd.visibility = View.INVISIBLE
    groupFragment.populateMeetings(
        groupFragment.viewModel.model.value!!, false)
  }
}
