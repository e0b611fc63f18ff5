/*
 * Wraps a group fragment so that a click handler can add the group's meetings to the calendar as a
 * suspending call; the view argument is not used.
 */
package app.groups.participant

import android.view.View
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class AddMeetingsToCalendarLambda(private val groupFragment: GroupFragment) {
  /**
   * Adds the group's meetings to the calendar, passing true.
   */
  suspend fun invoke(view: View?) {
    groupFragment.addMeetingsToCalendar(true)
  }
}
