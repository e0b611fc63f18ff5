/*
 * Renders one timetable block from an inflated layout and acts as a TimetableEntry that a grid can
 * sort, test for overlap and place. The owner measures it with measureHeight for a given width,
 * then positions it with setFrame. When its bounds change, onLayout hides the class type if it
 * would collide with the time and trims two texts to the number of lines that fit.
 */
package app.timetable.views

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.university.binding.TimetableActivityBinding
import pl.edu.pw.mobilny.R

class TimetableActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, null, defStyleAttr), TimetableEntry {
    override var startDate: Int = 0
    override var endDate: Int = 0

    val binding: TimetableActivityBinding

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_timetable_activity_view, this, false)
        addView(view)

        // fails like a generated view binding when a required child is missing
        fun <T : View> findRequiredView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        binding = TimetableActivityBinding(
            view as ConstraintLayout,
            findRequiredView(R.id.background),
            findRequiredView(R.id.guideline),
            findRequiredView(R.id.lowerBackground),
            findRequiredView(R.id.textViewAddress),
            findRequiredView(R.id.textViewBuilding),
            findRequiredView(R.id.textViewClasstype),
            findRequiredView(R.id.textViewCourseCode),
            findRequiredView(R.id.textViewCourseName),
            findRequiredView(R.id.textViewLecturers),
            findRequiredView(R.id.textViewRoomNumber),
            findRequiredView(R.id.textViewTime)
        )

        Rect(0, 0, 0, 0)
    }

    override fun measureHeight(width: Float): Float {
        // The width is fixed, and the height is capped at Int.MAX_VALUE shr 1, the largest size a
        // MeasureSpec can carry. The content therefore reports its natural height.
        measure(
            MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                Int.MAX_VALUE shr 1,
                MeasureSpec.AT_MOST
            )
        )
        return measuredHeight.toFloat()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (changed) {
            // The class type is shown only when the time text ends left of where the class type
            // starts.
            val timeNotVisible = binding.textViewTime.right < binding.textViewClasstype.left
            binding.textViewClasstype.visibility =
                if (timeNotVisible) { View.VISIBLE } else { View.INVISIBLE }

            listOf(binding.textViewCourseName, binding.textViewAddress).forEach {
                // Integer division keeps only whole lines, so a 100 px box with 24 px lines allows
                // 4.
                it.maxLines = it.height / it.lineHeight
            }
        }
    }

    fun setOnEntryClickListener(block: () -> Unit) {
        setOnClickListener {
            block()
        }
    }

    /**
     * Orders by start, then by end, so (8, 10) sorts before (8, 12).
     */
    override fun compareTo(other: TimetableEntry) =
        if (startDate != other.startDate) {
            startDate.compareTo(other.startDate)
        } else {
            endDate.compareTo(other.endDate)
        }

    /**
     * A null bound leaves that side open, so (null, null) always overlaps. For an entry spanning
     * 10..20, the range 5..15 overlaps and 25..30 does not.
     */
    override fun overlaps(start: Int?, end: Int?): Boolean {
        return (start == null || (start <= this.endDate)) &&
                (end == null || (end > this.startDate))
    }

    override fun setFrame(frame: RectF) {
        Rect(
            frame.left.toInt(),
            frame.top.toInt(),
            frame.right.toInt(),
            frame.bottom.toInt()
        )

        // This requires margin layout params from the parent. Float edges are truncated, so a
        // frame from 10.7 to 110.2 gives a left margin of 10 and a width of 99.
        val layoutParams = layoutParams as MarginLayoutParams
        layoutParams.width = (frame.right - frame.left).toInt()
        layoutParams.height = (frame.bottom - frame.top).toInt()
        layoutParams.setMargins(
            frame.left.toInt(),
            frame.top.toInt(),
            0,
            0
        )

        setLayoutParams(layoutParams)
    }

    companion object {
        var cachedValue: Int? = null
    }
}
