/*
 * Opens the course screen for a survey's group. When both ids are present, a new CourseFragment
 * receives them as COURSE_ID and TERM_ID arguments and is added through the survey fragment's
 * parent fragment manager.
 */
package app.survey.actions

import android.view.View
import androidx.core.os.bundleOf
import app.survey.model.SurveyModel
import app.ui.addFragment
import app.ui.isNotEmpty
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class OpenCourseAction(private val fragment: SurveyFragment, private val surveyInfo: SurveyModel) {

    operator fun invoke(coroutineScope: CoroutineScope, view: View) {
        val courseId = surveyInfo.group?.courseId
        val termId = surveyInfo.group?.termId
        // A null group, or a null or empty course id or term id, makes the call do nothing; both
        // ids must be non-empty.
        if (!courseId.isNullOrEmpty() && !termId.isNullOrEmpty()) {
            addFragment(
                CourseFragment().apply {
                    arguments = bundleOf(
                        "COURSE_ID" to courseId,
                        "TERM_ID" to termId,
                    )
                },
                fragment.parentFragmentManager,
            )
        }
    }

}
