package pl.edu.velvaro.mobilny.userdisplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

/**
 * Inflates the shared item-container layout into itself, so textViewTitle and layoutContainer must
 * exist there; attrs is non-null, so it cannot be built from code alone.
 */
class ExamineeTestsList @JvmOverloads constructor(context: Context, attrs:AttributeSet, defStyleAttr:Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val containerLayout: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_item_container, this)

        titleView = findViewById(R.id.textViewTitle)
        containerLayout = findViewById(R.id.layoutContainer)

        titleView.text = resources.getString(R.string.fragment_user_student_tests)
    }
}
