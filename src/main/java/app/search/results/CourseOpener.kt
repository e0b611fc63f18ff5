/*
 * Pushes a CourseFragment for the chosen search result through addFragment, passing its course and
 * term ids as the COURSE_ID and TERM_ID arguments.
 */
package app.search.results

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.search.adapter.CourseItem
import app.ui.addFragment
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.course.CourseFragment

internal class CourseOpener(
    private val scope: CoroutineScope,
    val view: View?,
    private val selection: CourseItem,
    private val fragmentManager: FragmentManager
) {
    fun openCourse() {
        // Both ids are needed; if either is empty or whitespace, the click is ignored and no
        // fragment is added.
        if (selection.id.isNotBlank() && selection.termId.isNotBlank()) {
            addFragment(
                CourseFragment().apply {
                    arguments = bundleOf(
                        "COURSE_ID" to selection.id,
                        "TERM_ID" to selection.termId
                    )
                },
                fragmentManager
            )
        }
    }
}
