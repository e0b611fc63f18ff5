/*
 * Shows a protocol's header with its title, course and term, plus a collapsible section holding
 * info lines and a grade distribution chart. The constructor inflates the layout and caches the
 * child views. bindInfo fills them from a ListItemInfo and a list of label and count pairs, and
 * sets whether the section starts open. A tap on the header hands the view to
 * ProtocolGradesToggleAnimation, which reads and changes the visibility of extendedContainer, so
 * that visibility is the only record of whether the section is open.
 */
package app.grade.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.grades2.ListItemInfo
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.tests.views.GradesChartView

class ProtocolGradesInfoView(context: Context) : RelativeLayout(context) {
    val titleContainer: RelativeLayout
    val extendedContainer: LinearLayout
    val informationContainer: LinearLayout
    val titleView: TextView
    val courseIdView: TextView
    val termIdView: TextView
    val moreInfoButton: ImageView
    val chart: GradesChartView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_protocol_grades_list_info, this)

        titleContainer = findViewById(R.id.titleContainer)

        extendedContainer = findViewById(R.id.extendedContainer)
        // Looked up inside extendedContainer, so the info lines show and hide together with the
        // chart.
        informationContainer = extendedContainer.findViewById(R.id.informationContainer)

        titleView = titleContainer.findViewById(R.id.title)
        courseIdView = titleContainer.findViewById(R.id.courseId)
        termIdView = titleContainer.findViewById(R.id.termId)
        moreInfoButton = titleContainer.findViewById(R.id.btnShowMoreInfo)
        // Starts with the expand label; the toggle switches it to the hide label and back.
        moreInfoButton.contentDescription = context.getString(R.string.accessibility_expand)
        chart = extendedContainer.findViewById(R.id.chart)
    }

    /**
     * Shows the title, course and term, the info lines and the grade distribution; a tap on the
     * title opens or closes the details.
     */
    fun bindInfo(info: ListItemInfo, opened: Boolean, stats: List<Pair<String, Int>>) {
        titleView.text = info.title
        courseIdView.text = info.courseId
        termIdView.text = info.termId

        // Cleared first, because this view may be rebound
        informationContainer.removeAllViews()
        info.elements.forEach {
            informationContainer.addView(InfoLineView(context).setInfo(it.first, it.second))
        }

        chart.showDistribution(stats)
        extendedContainer.visibility = if (opened) View.VISIBLE else View.GONE
        titleContainer.setOnClickListener { ProtocolGradesToggleAnimation(this).toggle() }
    }
}
