/*
 * Places timetable entry views inside a RelativeLayout, turning times into vertical pixel
 * positions through an HoursMap. layoutEntries rebuilds the scale and re-adds every conflict
 * element view. A first pass then decides, for each ConflictEntry, whether its columns fit side by
 * side or must stack at full width, and registers span heights on the scale. A second pass reads
 * pixel positions from the scale and gives each view its frame. onLayout reruns all of this when
 * the width changes, and onMeasure fixes the height to the pixel position of endHour.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.calendar.logDebug
import app.core.StyleableIds
import app.timetable.model.ConflictSpan
import app.timetable.model.HoursOrganizer
import app.timetable.model.HoursMap
import app.timetable.views.TimetableActivityView
import app.timetable.views.TimetableEntry
import kotlin.math.max
import pl.edu.pw.mobilny.R

class TimetableEntriesLayout
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs, 0) {


    // At the start of each layoutEntries run, groups is reset from allGroups, then merged wherever
    // a stacked conflict covers several groups.
    var groupLayout: HoursOrganizer? = null
    // Rebuilt on every layoutEntries run from startHour, endHour, intervalsCount and
    // intervalHeight; while it is null, onMeasure and the final height give zero.
    var timeScale: HoursMap? = null
    // Must be set before layoutEntries; each entry also carries that run's results from the first
    // pass to the second.
    var entries: List<TimetableEntriesLayout.ConflictEntry> = listOf()

    var startHour = 0
    var endHour = 0
    var hoursBefore: Int
    var hoursAfter: Int
    var intervalsCount: Int
    var intervalHeight: Float

    var minEndHour: Int? = null
    var maxStartHour: Int? = null

    // Each attribute falls back to the default given here when the styled attributes don't set it.
    init {
        val attributes = context.theme.obtainStyledAttributes(
                attrs, StyleableIds.shapeStyleables, 0, 0
        )
        intervalsCount = attributes.getInt(3, 4)
        intervalHeight = attributes.getDimension(2, context.resources.getDimension((R.dimen.dp24)))
        hoursBefore = attributes.getInt(1, 1)
        hoursAfter = attributes.getInt(0, 1)
        // A value of -1 is read as unset and stored as null.
        attributes.getInt(5, -1).let {
            minEndHour = if (it != -1) it else null
        }
        attributes.getInt(4, -1).let {
            maxStartHour = if (it != -1) it else null
        }
    }


    // Holds the width seen by the last onLayout, so entries are laid out again only when it
    // changes.
    private var lastWidth: Int = 0
    private var maxColumnsCache: Int? = null
    // Gives the number of columns of minimum width that fit in the padded width, and never less
    // than 1; for example, 1000 px of space and a 240 px minimum give 4.
    private val maxColumns: Int
        get() {
            if (maxColumnsCache == null) {
                val spaceWidth = max(0, width - paddingStart - paddingEnd).toFloat()
                // The minimum width is shared by all instances and measured only once, from a
                // TimetableActivityView holding a sample time text, measured without a practical
                // size limit.
                if (TimetableActivityView.cachedValue == null) {
                    TimetableActivityView.cachedValue = TimetableActivityView(context).apply {
                        binding.textViewTime.text = "00:00-00:00:00"
                        // (1 shl 30) - 1 is the largest size a MeasureSpec can carry
                        measure(
                                View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST)
                        )
                    }.measuredWidth
                }
                val minSize = TimetableActivityView.cachedValue!!
                maxColumnsCache = max(1, (spaceWidth / max(1, minSize)).toInt())
            }

            return maxColumnsCache!!
        }

    fun layoutEntries() {
        // Clearing the cache makes maxColumns follow the current width.
        maxColumnsCache = null
        timeScale = HoursMap(startHour, endHour, intervalsCount, intervalHeight)
        groupLayout?.let {
            it.groups = it.allGroups.toMutableList()
        }
        removeAllViews()

        // Only elements that are Views are added, so the children match the current entries
        // exactly.
        entries.flatMap { it.conflict.elements }.mapNotNull { it.element as? View }.forEach { addView(it) }
        entries.forEach { entry ->
            val conflict = entry.conflict
            // a conflict is stacked at full width when its columns don't fit or an item would be cut off
            entry.spansFullWidth = if (conflict.columnCount <= maxColumns) {
                val width = columnWidth(conflict.columnCount)
                conflict.elements
                        .map { it.element }
                        .any { it is TimetableEntry && (timeScale?.toPixels(it.endDate) ?: 0F) - (timeScale?.toPixels(it.startDate) ?: 0F) < it.measureHeight(width) }
            } else {
                true
            }
            if (!entry.spansFullWidth) {
                entry.width = columnWidth(conflict.columnCount)
                // In columns, each entry's own pixel height is registered as the span for its time
                // range.
                conflict.elements
                        .map { it.element }
                        .forEach {
                            if (it is TimetableEntry) {
                                timeScale?.setSpan(it.startDate, it.endDate, (timeScale?.toPixels(it.endDate) ?: 0F) - (timeScale?.toPixels(it.startDate) ?: 0F))
                            }
                        }
            } else {
                entry.width = columnWidth(1)
                val entryWidth = entry.width

                groupLayout?.let { groupLayout ->
                    val startTime = conflict.startTime
                    val endTime = conflict.endTime
                    // elementsStart is the first group that starts after the conflict starts, and
                    // elementsEnd is the last group that starts before the conflict ends. The
                    // groups between them are folded into elementsStart by adding their hours. For
                    // example, with groups starting 8, 9, 10 and 11 and a conflict from 8:30 to
                    // 10:30, the group at 10 merges into the one at 9. If the range is empty,
                    // nothing repeats.
                    val elementsStart = groupLayout.groups.indexOfFirst { it.start() > startTime }
                    val elementsEnd = groupLayout.groups.indexOfFirst { it.start() >= endTime }.run {
                        if (this == -1) groupLayout.groups.size - 1 else this - 1
                    }
                    if (elementsStart != -1) {
                        repeat(elementsEnd - elementsStart) {
                            groupLayout.groups[elementsStart].hours += groupLayout.groups[elementsStart + 1].hours
                            groupLayout.groups.removeAt(elementsStart + 1)
                            logDebug(HoursOrganizer::class.simpleName ?: "", "merge at index "  + elementsStart)
                        }
                    }
                }

                // When stacked, the conflict's span is the sum of its entries' measured heights at
                // full width.
                entry.height = 0F
                conflict.elements
                        .map { it.element }
                        .forEach { if (it is TimetableEntry) entry.height += it.measureHeight(entryWidth) }
                timeScale?.setSpan(conflict.startTime, conflict.endTime, entry.height)
            }
        }
        // This pass reads positions only after the first pass has registered every span.
        entries.forEach { entry ->
            val conflict = entry.conflict
            if (!entry.spansFullWidth) {
                conflict.elements
                        .forEach {
                            val view = it.element
                            if (view is TimetableEntry) {
                                val panTop = timeScale?.toPixels(view.startDate)
                                val panBottom = timeScale?.toPixels(view.endDate)
                                // Columns are numbered from 1, so column 2 at a width of 200
                                // starts at left 200.
                                val left = (entry.width + 0F) * (it.column - 1)
                                view.setFrame(
                                        RectF(left, panTop ?: 0F, left + entry.width, panBottom ?: 0F)
                                )
                            }
                        }
            } else {
                var top = timeScale?.toPixels(conflict.startTime) ?: 0F
                // Views are stretched to fill the conflict's pixel range when it is taller than
                // their total height, and never shrunk; for example, a 300 px range over 200 px of
                // content gives a scale of 1.5, so a 100 px view becomes 150.
                val scale = ((timeScale?.toPixels(conflict.endTime) ?: 0F) - top) / entry.height
                conflict.elements.forEach {
                    it.element.let { view ->
                        val scaledHeight = view.measureHeight(entry.width) * max(scale,1F)
                        view.setFrame(RectF(0F, top, entry.width, scaledHeight + top))
                        top += scaledHeight
                    }
                }
            }
        }
        layoutParams.height = timeScale?.toPixels(endHour)?.toInt() ?: 0
        // Assigning layoutParams back to itself applies the changed height.
        layoutParams = layoutParams
        requestLayout()
    }

    fun columnWidth(columnCount: Int): Float {
        // Splits the padded width evenly, at least 1 px per column; for example, 800 px over 3
        // columns gives about 266.7.
        return max(1F, max(0F, width.toFloat() + 0F - paddingStart - paddingEnd) / columnCount - 0F)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // layoutEntries ends with requestLayout, so this width check keeps an unchanged width from
        // starting another layout pass.
        if (lastWidth != r - l) {
            lastWidth = r - l
            if (lastWidth != 0) {
                layoutEntries()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(timeScale?.toPixels(endHour)?.toInt() ?: 0, MeasureSpec.EXACTLY)
        )
    }

    // Holds the first pass's decision and sizes so that the second pass can place the views.
    class ConflictEntry(val conflict: ConflictSpan) {
        var spansFullWidth = false
        var width = 0F
        var height = 0F
    }
}
