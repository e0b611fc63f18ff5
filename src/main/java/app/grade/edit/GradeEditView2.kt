/*
 * Builds the scrolling grade edit screen by inflating its layout into itself and exposing the
 * grade container, student view and course info view for callers to fill.
 */
package app.grade.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

class GradeEditView2(context: Context) : NestedScrollView(context, null, 0) {
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_grade_edit, this)
    }

    /**
     * These lookups run after the init block, in declaration order, so the layout is already
     * inflated when they execute.
     */
    val gradeContainer: LinearLayout = findViewById(R.id.gradeContainer)
    val studentView: UserInfoView = findViewById(R.id.studentView)
    val courseInfoView: TestNodeInfoView = findViewById(R.id.courseInfo)
}
