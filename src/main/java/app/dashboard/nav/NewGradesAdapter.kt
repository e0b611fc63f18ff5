/*
 * Shows a fixed list of latest grades as rows with a shortened course name. Tapping a row adds a
 * grades screen for that grade's id through the given fragment manager. onCreateViewHolder
 * inflates the row layout into a NewGradeViewHolder, which onBindViewHolder then fills.
 */
package app.dashboard.nav

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.normalizeText
import app.calendar.setOnClickWithContext
import app.dashboard.model.LatestGrade
import app.ui.addFragment
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.pw.mobilny.R

class NewGradesAdapter(private val items: List<LatestGrade>, private val manager: FragmentManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only NewGradeViewHolder instances.
        val viewHolder = holder as NewGradeViewHolder
        val id = items[position].id
        // Long course names are cut to 25 characters
        val courseName = items[position].courseName.normalizeText().let {
            // Example: a 30-character name becomes its first 25 characters plus "...", 28
            // characters in all.
            if (it.length > 25) {
                it.substring(0, 25) + "..."
            } else {
                it
            }
        }
        viewHolder.courseName.text = courseName
        viewHolder.itemView.setOnClickWithContext {
            addFragment(GradesFragment().apply {
                // The id captured at bind time is passed as the EXAM_ID argument.
                arguments = bundleOf("EXAM_ID" to id)
            }, manager)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dashboard_new_grade_item, parent, false)
        return NewGradeViewHolder(view)
    }
}
