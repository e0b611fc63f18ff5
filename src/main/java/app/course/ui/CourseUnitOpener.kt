/*
 * Builds a UnitFragment for a CourseModel's faculty id, passed under the "UNIT_ID" argument, and
 * adds it through the host CourseFragment's parent fragment manager.
 */
package app.course.ui

import android.view.View
import androidx.core.os.bundleOf
import app.course.model.CourseModel
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

// Opens the unit screen unless the unit id is missing or blank.
class CourseUnitOpener(
    private val scope: CoroutineScope,
    private val view: View?,
    private val fragment: CourseFragment,
    private val unit: CourseModel
) {
    fun open() {
        // A null facultyId becomes an empty string, so the blank check covers null, empty and
        // whitespace-only ids alike.
        val id = unit.facultyId.orEmpty()
        if (id.isBlank()) {
            return
        }
        val unitFragment = UnitFragment()
        val bundle = bundleOf(
            "UNIT_ID" to id,
        )
        unitFragment.arguments = bundle
        addFragment(unitFragment, fragment.parentFragmentManager)
    }
}
