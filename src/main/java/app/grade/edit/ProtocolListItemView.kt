/*
 * Holds one protocol list row. It inflates a layout with three text lines on a selectable
 * background and exposes the text views through read-only properties. ExamSessionPicker takes its
 * context from this view for dialog strings.
 */
package app.grade.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.setSelectableBackground
import pl.edu.pw.mobilny.R

class ProtocolListItemView(context: Context) : FrameLayout(context) {
    private val topText: TextView
    private val middleText: TextView
    private val bottomText: TextView
    private val surveyItem: RelativeLayout

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_protocol_list_item, this)

        topText = findViewById(R.id.textViewTop)
        middleText = findViewById(R.id.textViewMiddle)
        bottomText = findViewById(R.id.textViewBottom)
        surveyItem = findViewById(R.id.layoutSurveyItem)

        surveyItem.setSelectableBackground(context, false)
    }

    /**
     * The getters return the cached views, so callers can set text directly without another
     * lookup.
     */
    val textViewTopText
        get() = topText

    val textViewMiddleText
        get() = middleText

    val textViewBottomText
        get() = bottomText
}
