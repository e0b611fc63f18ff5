/*
 * Loads the surveys about the current user, fetches the terms of their conducted groups, and
 * returns them grouped by term in a TreeMap ordered by SurveyKeyComparator, stamped with the fetch
 * time. A survey is placed only under the term of its first conducted group. Surveys with no
 * groups, or whose term is not returned, are left out.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import app.usos.models.GroupInfo
import app.usos.models.LocalizedName
import app.survey.model.SurveyKeyComparator
import app.survey.model.SurveySummary
import app.survey.model.SurveysAboutMeModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSurveysAboutMe
import pl.edu.velvaro.mobilny.usosapi.getTerms
import helpers.AnimationHelper
import java.util.TreeMap

class SurveysAboutMeListViewModel(arguments: Bundle) : UsosViewModel<SurveysAboutMeModel>(arguments) {

	override fun isCacheable() = true

	override suspend fun fetchModel(): SurveysAboutMeModel {

		val surveyFields = listOf("id", "filled_out_count", "entitled_count",
			"can_i_view_results", "name", "groups_conducted[course_name|class_type|course_id|term_id]")

		// get info about terms
		val surveys = getSurveysAboutMe(surveyFields) ?: emptyList()
		val groups = surveys.mapNotNull { it.groupsConducted }.filter { it.isNotEmpty() }
		// Only the first group of each survey supplies a term id, and distinct keeps one request
		// entry per term.
		val termsIds = groups.mapNotNull { it.first().termId }.distinct()
		// Skips the terms request when no survey has a term id.
		val terms = if (termsIds.isEmpty()) emptyMap() else getTerms(termsIds)
		val termInfos = terms.values.mapNotNull { term ->
			term?.let {
				// A missing order key becomes 0 before it is passed to the comparator key.
				val orderKey = it.orderKey ?: 0
				GroupInfo(it.id, it.name?.let { name -> LocalizedName(name.pl, name.en) }, orderKey.toLong())
			}
		}
		// surveys grouped by the term of their first conducted group
		val surveysMap = TreeMap<GroupInfo, List<SurveySummary>>(SurveyKeyComparator)
		termInfos.forEach { termInfo ->
			surveysMap[termInfo] = surveys
				.filter { it.groupsConducted?.firstOrNull()?.termId == termInfo.id }
				.map { SurveySummary.fromSurvey(it, null) }
		}
		val nowTime = AnimationHelper.currentTimeMillis()
		return SurveysAboutMeModel(surveysMap, nowTime)
	}
}
