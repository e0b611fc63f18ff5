/*
 * Click handler that reads course and term ids stored as view tags on a layout. When both are
 * non-empty, it opens a CourseFragment with them as arguments through the parent fragment manager.
 */
package app.groups.participant

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.ui.addFragment
import app.ui.setSelectableBackground
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment

class OpenCourseLambda(
  private val groupFragment: GroupFragment,
  private val layout: LinearLayout
) {
  fun invoke(view: View?) {
    // A tag that is not a String makes this cast throw.
    val courseId = layout.getTag(pl.edu.pw.mobilny.R.id.course_id) as String?
    val termId = layout.getTag(pl.edu.pw.mobilny.R.id.term_id) as String?
    if (!(courseId == null || courseId.length <= 0 || courseId == "") &&
        !(termId == null || termId.length <= 0 || termId == "")
    ) {
      val fragment = CourseFragment()
      val bundle = Bundle()
      bundle.putString("COURSE_ID", courseId)
      bundle.putString("TERM_ID", termId)
      fragment.arguments = bundle
      val fragmentManager = groupFragment.parentFragmentManager
      addFragment(fragment, fragmentManager)
    }
    // Runs whether or not the fragment was opened, and resets the layout's selectable background.
    layout.setSelectableBackground(groupFragment.requireContext(), true)
  }
}
