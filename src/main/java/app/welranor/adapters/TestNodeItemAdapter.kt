/*
 * Shows a fixed array of test-node rows and detail headers in a RecyclerView. TestNodeItem maps to
 * type 0 and a TestNodeItemView, and TestNodeInfo maps to type 1 and a TestNodeDetailsView; any
 * other class throws in each of the three adapter callbacks. Rows receive contextLabel when bound,
 * while headers receive nodeType and visibilityListener.
 */
package app.welranor.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.grades.edit.TestNodeDetailsView
import app.grades.edit.TestNodeItemView
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType

class ItemViewHolder(val nodeView: TestNodeItemView) : RecyclerView.ViewHolder(nodeView)

class InfoViewHolder(val infoView: TestNodeDetailsView) : RecyclerView.ViewHolder(infoView)

/**
 * The adapter only reads values and keeps no state beyond its constructor arguments, so count and
 * order follow the array as given.
 */
class TestNodeItemAdapter(private val values: Array<TestListItem>, private val context: Context,
                          private val nodeType: TestNodeType?, private val contextLabel: String?,
                          private val visibilityListener: (() -> Unit)?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return values.size
    }

    /**
     * Unlike TestNodeAdapter there is no fallback: an unknown item class fails here, before any
     * holder is made.
     */
    override fun getItemViewType(position: Int): Int {
        val item = values[position]
        return when(item) {
            is TestNodeItem -> 0
            is TestNodeInfo -> 1
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ItemViewHolder -> {
                val item = values[position] as TestNodeItem
                holder.nodeView.setData(item, contextLabel)
            }
            is InfoViewHolder -> {
                val item = values[position] as TestNodeInfo
                holder.infoView.bind(item, nodeType)
                // The listener is set again on every bind, so a reused header view always carries
                // this adapter's listener, null included.
                holder.infoView.setVisibilityListener(visibilityListener)
            }
            else -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return when(viewType) {
            0 -> {
                val nodeView = TestNodeItemView(context)
                nodeView.layoutParams = layoutParams
                ItemViewHolder(nodeView)
            }
            1 -> {
                // Here the header view is always a TestNodeDetailsView, whatever nodeType is;
                // nodeType is only passed on at bind time.
                val infoView = TestNodeDetailsView(context)
                infoView.layoutParams = layoutParams
                InfoViewHolder(infoView)
            }
            else -> throw Exception("Invalid create item type")
        }
    }
}
