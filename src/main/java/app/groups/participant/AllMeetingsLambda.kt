/*
 * Click handler that selects the all-meetings label and deselects the incoming one. It shows the
 * calendar add button and repopulates meetings with the flag set to true.
 */
package app.groups.participant

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class AllMeetingsLambda(
  private val groupFragment: GroupFragment,
  private val incomingMeeting: TextView,
  private val allMeetings: TextView,
  private val calendarAdd: ImageButton
) {
  fun invoke(view: View?) {
    incomingMeeting.isSelected = false
    allMeetings.isSelected = true
    calendarAdd.visibility = View.VISIBLE
    // Throws if the view model's model is still null.
    groupFragment.populateMeetings(
        groupFragment.viewModel.model.value!!, true)
  }
}
