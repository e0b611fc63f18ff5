/*
 * Renders survey rows in a sectioned list and leaves section headers and other view types to the
 * base adapter. View type 2 inflates the survey row layout. Binding reads the counts and the
 * optional survey name from each item's argument bundle, then fills the text, the accessible
 * descriptions and the progress bar. Clicks pass that same bundle to the callback.
 */
package app.surveys.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.calendar.setOnClickWithContext
import app.survey.adapter.SurveyViewHolder
import pl.edu.pw.mobilny.R

class SurveysListAdapter(
    values: Array<GenericListItem>,
    callback: (suspend (Bundle) -> Unit)?,
) : GenericListAdapter(values, callback) {
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (holder) {
            is SectionViewHolder -> super.onBindViewHolder(holder, position)
            is SurveyViewHolder -> {
                // The item here must be a GenericListItemContent, or the cast throws.
                val item = values[position] as GenericListItemContent

                // Bundle.getInt returns 0 for a missing key, so absent counts show as 0.
                val filledSurvey = item.arguments.getInt("SURVEY_PROGRESS")
                val availableSurvey = item.arguments.getInt("SURVEY_MAX_PROGRESS")
                val surveyName = item.arguments.getString("SURVEY_NAME")
                holder.courseNameView.text = item.title
                holder.secondLineView.text = item.description

                // A null or blank survey name hides its line instead of leaving an empty gap.
                if (!surveyName.isNullOrBlank()) {
                    holder.surveyNameView.visibility = View.VISIBLE
                    holder.surveyNameView.text = surveyName
                } else {
                    holder.surveyNameView.visibility = View.GONE
                }

                // Shown as, for example, "2 / 5"; the spoken form comes from the string resource.
                holder.statusView.text = "$filledSurvey / $availableSurvey"
                holder.statusView.contentDescription =
                    holder.itemView.context.getString(
                        R.string.fragment_survey_filled_out_access,
                        filledSurvey.toString(),
                        availableSurvey.toString(),
                    )

                holder.progressBar.max = availableSurvey

                // At or above the threshold the fill is drawn as secondary progress
                if ((filledSurvey.toFloat() / availableSurvey) >= holder.dimAlpha) {
                    // Primary progress is cleared so only the secondary bar shows the count; for
                    // example, 3 of 4 gives a ratio of 0.75, which is checked against
                    // holder.dimAlpha.
                    holder.progressBar.progress = 0
                    holder.progressBar.secondaryProgress = filledSurvey
                } else {
                    // The secondary bar is reset so a reused view shows no fill left over from an
                    // earlier bind.
                    holder.progressBar.progress = filledSurvey
                    holder.progressBar.secondaryProgress = 0
                }

                val previousItem = item.header
                // A row opens a section when it is first in the list or when its header differs
                // from the previous entry's value; at position 3, values[2].value is compared with
                // this item's header.
                val appendTitle =
                    if (position == 0) {
                        true
                    } else {
                        val thisItem = previousItem
                        val previousItemGrade = values[position - 1].value

                        thisItem != previousItemGrade
                    }

                // Only the first item of a section announces the section title
                holder.itemView.contentDescription = if (!appendTitle) {
                    null
                } else {
                    (previousItem as? GenericListItemSection)?.sectionTitle
                }

                // With a null callback the click does nothing.
                holder.itemView.setOnClickWithContext {
                    callback?.invoke(item.arguments)
                }
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder =
        if (viewType == 2) {
            // Only view type 2 gets the survey row layout; every other type is created by the base
            // adapter.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fragment_surveys_list_about_me_item, parent, false)
            SurveyViewHolder(view)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
}
