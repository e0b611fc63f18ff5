/*
 * Binds one test-tree child to a row view. setData fills in the title and the visibility icon,
 * then installs a click listener that picks the next fragment by node type. The listener packs the
 * root node, the current node, the title and the optional user ID into that fragment's arguments
 * and commits it through the hosting activity's fragment manager.
 */
package app.grades.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.ui.commitFragment
import app.welranor.adapters.TestNodeItem
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType
import pl.edu.velvaro.mobilny.welranor.TestGradingFragment
import pl.edu.velvaro.mobilny.welranor.TestNodesFragment

/**
 * Row for one child node of a lecturer's test tree: its title and whether students see it. A tap
 * opens the node: task and grade nodes for grading, any other node as a further node list.
 */
class TestNodeItemView(context: Context) : RelativeLayout(context, null, 0) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this inflation
     * must stay above the findViewById properties below; otherwise those lookups would find
     * nothing.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_tests_node_item, this)
    }

    val titleTextView: TextView = findViewById(R.id.title)
    val visibilityImageView: ImageView = findViewById(R.id.visibilityImageView)

    /**
     * testUserId, when not null, is passed on so the next screen shows only that student.
     */
    fun setData(item: TestNodeItem, testUserId: String?) {
        titleTextView.text = item.title
        visibilityImageView.setImageResource(if (item.isVisible) R.drawable.ic_visibility_grey600_24dp else R.drawable.ic_visibility_off_grey600_24dp)

        // Each call replaces the previous listener, so a reused row opens only the node it was
        // last bound to.
        setOnClickListener {
            val fragment = when (item.type) {
                TestNodeType.TASK, TestNodeType.GRADE -> TestGradingFragment()
                else -> TestNodesFragment()
            }
            fragment.arguments = bundleOf(
                "TEST_ROOT_NODE_ID" to item.rootNodeId,
                "TEST_NODE_CURRENT" to item.nodeId,
                "TEST_NODE_TITLE" to item.title,
                "TEST_USER_ID" to testUserId
            )
            commitFragment(fragment, (context as? FragmentActivity)?.supportFragmentManager)
        }
    }
}
