/*
 * Builds a GroupFragment for one ActivityModel, passing its course unit id and group number as
 * Bundle arguments under "COURSE_UNIT_ID" and "GROUP_NUMBER". It then adds the fragment through
 * the host CourseFragment's parent fragment manager.
 */
package app.course.ui

import android.os.Bundle
import android.view.View
import app.course.model.ActivityModel
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

// Opens the group screen of an activity once both its course unit and group number are known.
class CourseGroupOpener(
    private val scope: CoroutineScope,
    private val view: View?,
    private val fragment: CourseFragment,
    private val activity: ActivityModel
) {
    fun open() {
        // If either value is null, open does nothing. Both values are stored with putSerializable
        // rather than putString.
        if (activity.courseUnitId != null && activity.groupNumber != null) {
            val groupFragment = GroupFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                "COURSE_UNIT_ID",
                activity.courseUnitId
            )
            bundle.putSerializable("GROUP_NUMBER", activity.groupNumber)
            groupFragment.arguments = bundle
            addFragment(groupFragment, fragment.parentFragmentManager)
        }
    }
}
