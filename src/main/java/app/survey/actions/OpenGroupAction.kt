/*
 * Opens the group screen for a survey's group. When both values are present, a new GroupFragment
 * receives them as GROUP_NUMBER and COURSE_UNIT_ID arguments and is added through the survey
 * fragment's parent fragment manager.
 */
package app.survey.actions

import android.view.View
import androidx.core.os.bundleOf
import app.survey.model.SurveyModel
import app.ui.addFragment
import app.ui.isNotEmpty
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class OpenGroupAction(private val fragment: SurveyFragment, private val surveyInfo: SurveyModel) {

    operator fun invoke(coroutineScope: CoroutineScope, view: View) {
        val groupNumber = surveyInfo.group?.groupNumber
        val courseUnitId = surveyInfo.group?.courseUnitId
        // A null group, or a null or empty group number or course unit id, leaves the screen
        // unchanged.
        if (!groupNumber.isNullOrEmpty() && !courseUnitId.isNullOrEmpty()) {
            addFragment(
                GroupFragment().apply {
                    arguments = bundleOf(
                        "GROUP_NUMBER" to groupNumber,
                        "COURSE_UNIT_ID" to courseUnitId,
                    )
                },
                fragment.parentFragmentManager,
            )
        }
    }

}
