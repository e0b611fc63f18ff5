/*
 * Shows a list of student grades for editing, along with section headers, an empty-list notice,
 * spacers and a statistics row. getItemViewType maps each item class to a view type from 1 to 5,
 * onCreateViewHolder builds the matching view, and onBindViewHolder fills it. Each content item
 * carries its StudentGrade in its arguments under "GRADE", and the statistics row counts those
 * grades per symbol of gradeValues. When a grade row is recycled its view state is saved, and the
 * statistics row's expanded state is written back to the first item so it survives rebinding.
 */
package app.grades2

import android.view.View
import android.view.ViewGroup
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.base.adapters.GenericListItemSpace
import app.base.adapters.GenericListNoItems
import app.base.view.NoElementsView
import app.base.view.SpaceView
import app.base.view.TermItemView
import app.grade.edit.GradeEditView
import app.grade.edit.ProtocolGradesInfoView
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.GradeValue
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.StudentGrade

class GradesAdapter(val values: Array<GenericListItem>, val gradeValues: List<GradeValue>): androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return values.count()
    }

    override fun getItemViewType(position: Int): Int {
        // Any other item class throws here when the list is laid out, rather than being skipped.
        return when (values[position]) {
            is GenericListItemSection -> 1
            is GenericListItemContent -> 2
            is ListItemInfo -> 3
            is GenericListNoItems -> 4
            is GenericListItemSpace -> 5
            else -> throw Exception("Invalid item type")
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContentHolder -> {
                val value = values[position] as GenericListItemContent
                // The arguments must be non-null and hold a StudentGrade under "GRADE", otherwise
                // this line throws.
                val grade = value.arguments!!.getSerializable("GRADE") as StudentGrade

                holder.view.apply {
                    // The adapter's grade values: inside apply the view's own, unset ones would be read.
                    bindGrade(grade, this@GradesAdapter.gradeValues)
                    sessionTitle.text = value.title
                    // Reads the view's state back from the item's arguments. saveState runs on the
                    // same view when it is recycled.
                    restoreState(value.arguments)

                    // Rebinds only position 0, where the statistics row is expected, so its counts
                    // are recomputed after a grade is saved.
                    onSavedCallback = { notifyItemRangeChanged(0, 1) }
                }

            }
            is SectionHolder -> {
                val value = values[position] as GenericListItemSection
                holder.view.setTerm(value.sectionTitle)
            }
            is NoItemsHolder -> {
                val value = values[position] as GenericListNoItems
                holder.view.setTerm(value.text)
            }
            is StatsHolder -> {
                val value = values[position] as ListItemInfo

                // Grades of all content items, grouped by grade symbol
                val grades = ArrayList<StudentGrade>().apply { values
                    .filter { it is GenericListItemContent && it.arguments?.getSerializable("GRADE") != null }
                    .forEach { add((it as GenericListItemContent).arguments!!.getSerializable("GRADE") as StudentGrade) }
                }.groupBy { it.gradeValue?.symbol }
                // Builds one pair per grade symbol, in gradeValues order, with 0 for symbols no
                // grade has. For example, symbols 2, 3, 5 and grades 5, 5, 3 give (2,0), (3,1),
                // (5,2). Grades without a grade value fall under a null key and are never counted.
                val stats = gradeValues
                    .filter { it.symbol != null }
                    .map { it.symbol!! }
                    .map { it to (grades[it]?.count() ?:0) }
                
                holder.view.bindInfo(value, value.opened, stats)
            }
            // Space holders need no binding, and any holder type not handled above throws.
            !is GenericListAdapter.SpaceViewHolder -> throw Exception("Invalid bind item type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val params = androidx.recyclerview.widget.RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return when (viewType) {
            1 -> SectionHolder(TermItemView(parent.context).apply {
                layoutParams = params
            })
            2 -> ContentHolder(GradeEditView(parent.context).apply {
                layoutParams = params
            })
            3 -> StatsHolder(ProtocolGradesInfoView(parent.context).apply {
                layoutParams = params
            })
            4 -> NoItemsHolder(NoElementsView(parent.context).apply {
                layoutParams = params
            })
            5 -> GenericListAdapter.SpaceViewHolder(SpaceView(parent.context).apply {
                layoutParams = params
            })
            else -> throw Exception("Invalid create item type")
        }
    }

    override fun onViewRecycled(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        when (holder) {
            is ContentHolder -> {
                holder.view.saveState()
            }
            is StatsHolder -> {
                // The flag is stored only if the first item is a ListItemInfo. It is passed back
                // to bindInfo as opened on the next bind, which keeps the row expanded or
                // collapsed.
                val opened = holder.view.extendedContainer.visibility==View.VISIBLE
                (values.firstOrNull() as? ListItemInfo)?.opened = opened
            }
        }
    }


    class SectionHolder(val view: TermItemView): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
    class ContentHolder(val view: GradeEditView): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
    class StatsHolder(val view: ProtocolGradesInfoView): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
    class NoItemsHolder(val view: NoElementsView): androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
}
