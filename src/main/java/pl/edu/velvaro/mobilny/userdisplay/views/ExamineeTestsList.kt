/*
 * Shows a student's course tests as a titled section of tappable text rows. The constructor
 * inflates the shared container layout into this view and sets the title. renderFor then builds
 * the rows, and must be called again whenever the list changes. A tap builds a TestNodesFragment
 * with the test's root node id, the user id and the row's title, then pushes it through
 * addFragment on the given FragmentManager.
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
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.CourseTest
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment

class ExamineeTestsList @JvmOverloads constructor(context: Context, attrs:AttributeSet, defStyleAttr:Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val containerLayout: LinearLayout

    init {
        // Attaching to this view makes the layout's children its own, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_item_container, this)

        titleView = findViewById(R.id.textViewTitle)
        containerLayout = findViewById(R.id.layoutContainer)

        titleView.text = resources.getString(R.string.fragment_user_student_tests)
    }

    /**
     * One row per test of the student; a tap opens the test tree with the student's results.
     */
    fun renderFor(tests: List<CourseTest>, userId: String, fragmentManager: FragmentManager) {
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        containerLayout.removeAllViews()
        for (test in tests) {
            // Without a course edition or course name, the root node's name becomes the title.
            val title = (test.courseEdition?.courseName ?: test.root?.name).localizedText()
            val row = TextView(context)
            row.text = title
            row.setOnClickListener {
                val fragment = TestNodesFragment().apply {
                    arguments = bundleOf(
                        "TEST_ROOT_NODE_ID" to test.root?.nodeId,
                        "TEST_USER_ID" to userId,
                        "TEST_NODE_TITLE" to title
                    )
                }
                addFragment(fragment, fragmentManager)
            }
            containerLayout.addView(row)
        }
        // An empty list hides the whole section, title included.
        visibility = if (tests.isEmpty()) GONE else VISIBLE
    }
}
