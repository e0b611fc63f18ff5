/*
 * Shows the surveys to fill out as a sectioned list. Lecturer-type surveys go under a course
 * section, and all others go under a general section that is added first. Each item carries its
 * survey id in its arguments, and clicking an item with a non-empty id opens SurveyFragment for
 * that survey.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.calendar.localized
import app.calendar.localizedText
import app.survey.model.SurveyModel
import app.survey.model.SurveysListModel
import app.ui.addFragment
import app.ui.isNotEmpty
import app.viewmodel.Timestamped
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class SurveysListFragment : UsosListFragment<SurveysListModel, SurveysListViewModel>(SurveysListViewModel::class) {

	override val navItemId get() = R.id.nav_surveys
	override val toolbarTitleRes get() = R.string.fragment_surveys_list_title
	override val emptyMessageRes get() = R.string.fragment_surveys_list_empty_list
	override val searchHintRes get() = R.string.fragment_groups_search_hint

	override fun buildItems(model: SurveysListModel): List<GenericListItem> {
		val genericList = mutableListOf<GenericListItem>()

		// Only SurveyType.LECTURER counts as a lecturer survey, and partition keeps the model's
		// order within each half.
		val (lecturerSurveys, generalSurveys) = model.surveys.partition { it.surveyType == SurveyModel.SurveyType.LECTURER }

		val generalHeader = GenericListItemSection(requireContext().getString(R.string.fragment_surveys_list_general_text))
		generalSurveys.forEach { survey ->
			val group = survey.group
			val name = survey.name
			val facultyName = survey.facultyName
			val displayName = name.localized()
			val subtitle = facultyName.localized()
			// Term and course ids become the item keywords, and absent ids are dropped, so a
			// survey without a group has no keywords.
			val keywords = listOfNotNull(group?.termId, group?.courseId)
			val arguments = bundleOf("SURVEY_ID" to survey.id)
			genericList.add(GenericListItemContent(
				displayName,
				subtitle,
				keywords = keywords,
				arguments = arguments,
				header = generalHeader))
		}

		val lecturerHeader = GenericListItemSection(requireContext().getString(R.string.fragment_surveys_list_course_text))
		lecturerSurveys.forEach { survey ->
			val group = survey.group
			val name = survey.name
			val facultyName = survey.facultyName
			val lecturer = survey.lecturer
			// Uses the survey name when the group or its class type is missing.
			val displayName = group?.classType?.localizedText() ?: name.localized()
			// Null and empty parts are dropped before joining. For a group with a class type, a
			// course id and a lecturer, the subtitle reads "class type, course id, lecturer name".
			// The faculty name is added only when there is no group.
			val description = listOf(displayName, group?.courseId ?: "", lecturer?.displayName(), if (group == null) facultyName.localized() else null)
				.filterNotNull().filter { it.isNotEmpty() }
			val subtitle = TextUtils.join(", ", description)

			val keywords = listOfNotNull(group?.termId, group?.courseId)
			val arguments = bundleOf("SURVEY_ID" to survey.id)
			genericList.add(GenericListItemContent(
				group?.courseName.localized(),
				subtitle,
				keywords = keywords,
				arguments = arguments,
				header = lecturerHeader))
		}

		return genericList
	}

	override suspend fun onListItemClick(arguments: Bundle) {
		val surveyId = arguments.getString("SURVEY_ID")
		// A missing or empty id leaves the click without effect.
		if (isNotEmpty(surveyId)) {
			addFragment(SurveyFragment().apply { this.arguments = bundleOf("SURVEY_ID" to surveyId) }, parentFragmentManager)
		}
	}
}
