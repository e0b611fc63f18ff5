/*
 * Inflates a survey list row into this FrameLayout and keeps references to its title, subtitle and
 * row layout.
 */
package app.dashboard.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.ui.setSelectableBackground

import pl.edu.pw.mobilny.R

class SurveyListItemView(context: Context) : FrameLayout(context) {

    val titleView: TextView
    val subtitleView: TextView
    val itemLayout: RelativeLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_surveys_list_item, this)
        titleView = findViewById<TextView>(R.id.textViewTop)
        subtitleView = findViewById<TextView>(R.id.textViewBottom)
        itemLayout = findViewById<RelativeLayout>(R.id.layoutSurveyItem)
        // Inflation must come first, since findViewById only finds views already attached to this
        // FrameLayout.
        itemLayout.setSelectableBackground(context, false)
    }

}
