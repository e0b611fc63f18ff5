/*
 * A card-style test list item that inflates its layout and keeps handles to the card, the
 * container and three labels, with setters that chain. Clicks go to the inner container, which
 * also gets the selectable background, so taps land where the touch feedback shows.
 */
package app.base.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.cardview.widget.CardView
import app.ui.setSelectableBackground
import pl.edu.pw.mobilny.R

class TestItemView(context: Context) : FrameLayout(context, null, 0) {

    val cardView: CardView

    val container: LinearLayout

    val courseName: TextView

    /**
     * Null hides the second line with GONE, so it takes no space. Any non-null text, even an empty
     * one, shows the line.
     */
    fun setSecondaryDescription(desc: String?) = apply {
        if (desc != null) {
            secondaryDescription.text = desc
            secondaryDescription.visibility = View.VISIBLE
        } else {
            secondaryDescription.visibility = View.GONE
        }
    }

    val description: TextView

    val secondaryDescription: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_list_item_test, this)
        courseName = findViewById(R.id.textViewCourseName)
        description = findViewById(R.id.textViewDescription)
        secondaryDescription = findViewById(R.id.textViewDescription2)
        container = findViewById(R.id.container)
        cardView = findViewById(R.id.cardView)
        container.setSelectableBackground(context, false)
    }

    fun setAllTextColors(@ColorInt color: Int) = apply {
        for (text in listOf(courseName, description, secondaryDescription)) {
            text.setTextColor(color)
        }
    }

    /**
     * Because of this override, a listener set on the FrameLayout itself is never attached to it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        container.setOnClickListener(listener)
    }
}
