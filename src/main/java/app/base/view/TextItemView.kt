/*
 * A one-line text list item that inflates its layout and gives the inner group a selectable
 * background. It forwards click listeners to that group, so clicks and touch feedback happen on
 * the same view.
 */
package app.base.view

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import app.ui.setSelectableBackground
import pl.edu.pw.mobilny.R

class TextItemView(context: Context) : FrameLayout(context, null, 0) {

    private val layoutGroup: LinearLayout
    val content: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.list_text_item, this)
        content = findViewById(R.id.content)
        layoutGroup = findViewById(R.id.layoutGroup)
        layoutGroup.setSelectableBackground(context, false)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        layoutGroup.setOnClickListener(listener)
    }

    /**
     * Takes a dimension resource. getDimension already returns pixels, so the size is set in PX
     * units to keep it from being scaled a second time.
     */
    fun setTextSize(@DimenRes sizeRes: Int) {
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(sizeRes))
    }
}
