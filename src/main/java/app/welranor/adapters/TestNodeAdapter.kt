/*
 * Drives a RecyclerView over a mixed array of student points rows, student grade rows and a
 * test-node header, giving each its own edit or detail view. The item's class picks a view type,
 * the view type picks the holder and view, and binding casts the item back by the holder's class.
 * When a holder is recycled, the adapter calls into its view before reuse, and for the header it
 * copies the opened state into the first item.
 */
package app.welranor.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.grades.edit.GradeEditView
import app.grades.edit.PointsEditView
import app.grades.edit.TestGradeNodeView
import app.grades.edit.TestNodeDetailsView
import app.grades.edit.TestNodeView
import pl.edu.velvaro.mobilny.UsosApiModels.crstests.TestNodeType

/**
 * Each holder exposes its view with the concrete type, so binding can call type-specific methods
 * without a cast.
 */
class PointsViewHolder(val pointsView: PointsEditView) : RecyclerView.ViewHolder(pointsView)
class GradeViewHolder(val gradeView: GradeEditView) : RecyclerView.ViewHolder(gradeView)
class NodeViewHolder(val nodeView: TestNodeView) : RecyclerView.ViewHolder(nodeView)

/**
 * nodeType is passed to every header bind and also chooses the header view class; views are built
 * from the given context, not from the parent.
 */
class TestNodeAdapter(items: Array<GenericListItem>, private val context: Context, private val nodeType: TestNodeType?):
        GenericListAdapter(items, null) {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Codes 1010 to 1012 must match the branches in onCreateViewHolder; any other item class falls
     * to the base adapter for both its type and its holder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when(item) {
            is TestStudentPoints -> 1010
            is TestStudentGrade -> 1011
            is TestNodeInfo -> 1012
            else -> super.getItemViewType(position)
        }
    }

    /**
     * The cast relies on the holder having been created for this position's view type; an item of
     * another class at that position would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is PointsViewHolder -> {
                val item = items[position] as TestStudentPoints
                holder.pointsView.bindState(item)
            }
            is GradeViewHolder -> {
                val item = items[position] as TestStudentGrade
                holder.gradeView.bindState(item)
            }
            is NodeViewHolder -> {
                val item = items[position] as TestNodeInfo
                holder.nodeView.bind(item, nodeType)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each call makes a fresh params object: full width, with height taken from content.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return when(viewType) {
            1010 -> {
                val pointsView = PointsEditView(context)
                pointsView.layoutParams = layoutParams
                PointsViewHolder(pointsView)
            }
            1011 -> {
                val gradeView = GradeEditView(context)
                gradeView.layoutParams = layoutParams
                GradeViewHolder(gradeView)
            }
            1012 -> {
                // With nodeType GRADE the header is a TestGradeNodeView, and for any other value,
                // null included, a TestNodeDetailsView; both are accepted by NodeViewHolder, which
                // takes a TestNodeView.
                val nodeView = if(nodeType == TestNodeType.GRADE) {
                    TestGradeNodeView(context)
                } else {
                    TestNodeDetailsView(context)
                }
                nodeView.layoutParams = layoutParams
                NodeViewHolder(nodeView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // Keeps edited inputs and the header's opened state before the view gets reused
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if(holder is PointsViewHolder) {
            holder.pointsView.readInputsIntoState()
        }
        if(holder is GradeViewHolder) {
            holder.gradeView.readInputs()
        }
        if(holder is NodeViewHolder) {
            // The header counts as opened only when its extended container is VISIBLE; INVISIBLE
            // and GONE both save false.
            val openState = holder.nodeView.extendedContainer.visibility == View.VISIBLE
            // The state goes only to the first item, and only if it is a TestNodeInfo, so the
            // header is expected at position 0; if the first item is of another class, nothing is
            // saved.
            val itemHead = items.firstOrNull()
            if (itemHead is TestNodeInfo)
                itemHead.stateOpened = openState
        }
    }

}
