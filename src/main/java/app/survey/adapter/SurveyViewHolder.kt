/*
 * Holds the views of one survey row, each looked up by id once when the holder is built, so
 * binding code can reach them directly; dimAlpha is a fixed opacity value kept alongside them.
 */
package app.survey.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import pl.edu.pw.mobilny.R

/**
 * RecyclerView components.
 */
class SurveyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val layout: RelativeLayout = itemView.findViewById(R.id.layoutSurveyItem)

    /**
     * Each id must exist in itemView's layout: a missing view gives null, which fails at
     * construction because these properties are non-null.
     */
    val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    val courseNameView: TextView = itemView.findViewById(R.id.textViewCourseName)
    val surveyNameView: TextView = itemView.findViewById(R.id.textViewSurveyName)
    val secondLineView: TextView = itemView.findViewById(R.id.textViewSecondLine)
    val statusView: TextView = itemView.findViewById(R.id.textViewStatus)

    /**
     * Half opacity (0.5f), a per-holder constant for callers.
     */
    val dimAlpha = 0.5f
}
