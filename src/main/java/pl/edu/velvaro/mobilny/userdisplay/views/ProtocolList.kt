/*
 * Shows the protocols a student appears in as a titled section of tappable text rows. The
 * constructor inflates the shared container layout and sets the title. renderFor rebuilds the rows
 * from the given list each time it is called. A tap opens EditStudentGradeFragment through
 * addFragment, passing the student's id and the protocol's id as arguments.
 */
package pl.edu.velvaro.mobilny.userdisplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.calendar.localizedText
import app.ui.addFragment
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.protocols.EditStudentGradeFragment

class ProtocolList @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val containerLayout: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_item_container, this)

        titleView = findViewById(R.id.textViewTitle)
        containerLayout = findViewById(R.id.layoutContainer)

        titleView.text = resources.getString(R.string.fragment_user_student_protocols)
    }

    /**
     * One row per protocol; a tap opens the student's grades in that protocol.
     */
    fun renderFor(protocols: List<ExamReport>, userId: String, fragmentManager: FragmentManager) {
        // Clearing first lets repeated calls replace the rows instead of appending to them.
        containerLayout.removeAllViews()
        for (protocol in protocols) {
            // Blank parts are dropped before joining, so a protocol with no description shows only
            // the course, with no trailing comma.
            val row = TextView(context)
            // The course and the protocol's kind, as a course has several (exam, credit).
            row.text = listOf(protocol.courseEdition?.courseName, protocol.description)
                .map { it.localizedText() }.filter { it.isNotBlank() }.joinToString(", ")
            row.setOnClickListener {
                val fragment = EditStudentGradeFragment().apply {
                    arguments = bundleOf("STUDENT_ID" to userId, "PROTOCOL_ID" to protocol.id)
                }
                addFragment(fragment, fragmentManager)
            }
            containerLayout.addView(row)
        }
        // With no protocols the section is GONE and takes no space.
        visibility = if (protocols.isEmpty()) GONE else VISIBLE
    }
}
