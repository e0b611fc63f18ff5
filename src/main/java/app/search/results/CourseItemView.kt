/*
 * LinearLayout row that inflates the course search item layout into itself and exposes the course
 * name and id views. These views are looked up after inflation because init comes before them.
 */
package app.search.results

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

internal class CourseItemView(context: Context) : LinearLayout(context, null, 0) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.fragment_search_list_item_course, this)
    }

    val textViewCourseName: TextView = findViewById(R.id.textViewCourseName)
    val textViewCourseId: TextView = findViewById(R.id.textViewCourseId)
}
