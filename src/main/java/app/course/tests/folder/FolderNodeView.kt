/*
 * Row view that inflates the folder row layout into itself and keeps its container, name, points
 * and hidden-result icon as fields for callers to fill.
 */
package app.course.tests.folder

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

/**
 * Row for a test folder: its name and the points summed in it, or a hidden icon when the result
 * is not visible. Tapping the row opens the folder.
 */
class FolderNodeView(context: Context) : RelativeLayout(context, null, 0) {
    val container: LinearLayout
    val nameView: TextView
    val pointsView: TextView
    val hiddenIcon: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_folder_node, this)

        // The three child views are looked up inside folderContainer, so the layout must nest them
        // there.
        container = findViewById(R.id.folderContainer)
        nameView = container.findViewById(R.id.nodeName)
        pointsView = container.findViewById(R.id.summaryPoints)
        hiddenIcon = container.findViewById(R.id.summaryNotVisible)
    }
}
