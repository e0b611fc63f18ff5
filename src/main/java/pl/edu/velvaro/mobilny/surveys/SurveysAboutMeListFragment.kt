/*
 * Lists surveys about the user, grouped into sections, and opens the status screen for the one
 * chosen. buildItems flattens each section into content items that carry their section header and
 * a bundle with the survey id, name and counts. SurveysListAdapter shows the items and sends
 * clicks to onListItemClick. A SurveysAboutMeRefresher runs on each resume, and the handler is
 * cleared on pause.
 */
package pl.edu.velvaro.mobilny.surveys

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.calendar.localize
import app.survey.actions.SurveysAboutMeRefresher
import app.survey.model.SurveysAboutMeModel
import app.surveys.list.SurveysListAdapter
import app.calendar.isValidId
import app.ui.addFragment
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class SurveysAboutMeListFragment : UsosListFragment<SurveysAboutMeModel, SurveysAboutMeListViewModel>(SurveysAboutMeListViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_surveys_list_about_me_title
    override val emptyMessageRes = R.string.fragment_surveys_employee_list_empty_list
    override val navItemId = R.id.nav_surveys_about_me
    override val searchHintRes = R.string.fragment_groups_search_hint
    val handler = Handler()

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        return SurveysListAdapter(elements.toTypedArray(), ::onListItemClick)
    }

    override fun buildItems(model: SurveysAboutMeModel): List<GenericListItem> {
        val elements = ArrayList<GenericListItem>()
        for ((section, surveys) in model.surveys) {
            // One header object is shared by every item in the section instead of being added as
            // an element of its own.
            val header = GenericListItemSection(section.name.localize())
            // Unlike the status screen, a null course id becomes an empty string and is filtered
            // out along with a blank class type, so an item with neither gets an empty
            // description.
            val items = surveys.map { survey ->
                // Class type and course id, skipping blank parts
                val description = TextUtils.join(", ",
                        listOf(survey.classType.localize(), survey.courseId ?: "").filter { !it.isBlank() })
                GenericListItemContent(
                        title = survey.courseName.localize(),
                        description = description,
                        keywords = listOfNotNull(survey.courseId),
                        arguments = bundleOf(
                                "SURVEY_ID" to survey.id,
                                "SURVEY_NAME" to survey.name.localize(),
                                "SURVEY_PROGRESS" to survey.filledOutCount,
                                "SURVEY_MAX_PROGRESS" to survey.entitledCount
                        ),
                        header = header
                )
            }
            // A section with no surveys adds nothing, so its header never appears.
            if (surveys.isNotEmpty()) {
                elements.addAll(items)
            }
        }
        return elements
    }

    override fun onResume() {
        super.onResume()
        SurveysAboutMeRefresher(this).run()
    }

    override fun onPause() {
        super.onPause()
        // Every refresher this handler holds is dropped, so refreshing stops while the list is away.
        handler.removeCallbacksAndMessages(null)
    }

    override suspend fun onListItemClick(arguments: Bundle) {
        val surveyId = arguments.getString("SURVEY_ID")
        // Only the survey id is passed on, and the name and counts in the item bundle go unused
        // here. SurveyStatusViewModel reads SURVEY_ID with a non-null assertion, so the id must be
        // present.
        if (isValidId(surveyId)) {
            val fragment = SurveyStatusFragment()
            fragment.arguments = bundleOf("SURVEY_ID" to surveyId)
            addFragment(fragment, parentFragmentManager)
        }
    }

    companion object {
        const val UNSET_VALUE = 0
    }
}
