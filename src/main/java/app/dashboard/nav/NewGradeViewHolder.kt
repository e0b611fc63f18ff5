/*
 * Holds the course-name text view of one new-grade row, found once per holder.
 */
package app.dashboard.nav

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.edu.pw.mobilny.R

class NewGradeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var courseName: TextView = itemView.findViewById(R.id.tvNewGradeCourseName)
}
