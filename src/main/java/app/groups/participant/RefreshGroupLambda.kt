package app.groups.participant

import android.view.View
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment

class RefreshGroupLambda(private val `$fragment`: GroupFragment) {
  /**
   * Adds the group's meetings to the calendar, passing true.
   */
  suspend fun invoke(view: View?) {
    `$fragment`.addMeetingsToCalendar(true)
  }
}
