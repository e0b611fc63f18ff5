package pl.edu.velvaro.mobilny.userdisplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.edu.pw.mobilny.R

/**
 * Same container layout as ExamineeTestsList with a different title; rows are added by callers
 * into containerLayout.
 */
class ProtocolList @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val containerLayout: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_item_container, this)

        titleView = findViewById(R.id.textViewTitle)
        containerLayout = findViewById(R.id.layoutContainer)

        titleView.text = resources.getString(R.string.fragment_user_student_protocols)
    }
}
