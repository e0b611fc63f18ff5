/*
 * Builds one list row for an exam report by inflating the survey list item layout and keeping its
 * two text views and container for the caller to fill.
 */
package app.theses.sign.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.setSelectableBackground
import pl.edu.pw.mobilny.R

class ExamReportItemView(context: Context) : FrameLayout(context, null, 0) {
    val topTextView: TextView
    val bottomTextView: TextView
    val itemLayout: RelativeLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_surveys_list_item, this)
        this.topTextView = findViewById(R.id.textViewTop)
        this.bottomTextView = findViewById(R.id.textViewBottom)
        this.itemLayout = findViewById(R.id.layoutSurveyItem)
        // The background is applied once at construction, so callers only need to set the text.
        itemLayout.setSelectableBackground(context, false)
    }
}
