/*
 * Converts minutes of the day to vertical offsets on the timetable grid. After setSpan enlarges
 * hours, toPixels reflects the new heights.
 */
package app.timetable.model

/**
 * Maps minutes of the day to vertical pixels. Every hour from startHour (minutes) starts
 * stepsPerHour * stepHeight tall and can be stretched with setSpan.
 */
class HoursMap(
    val startHour: Int,
    val endHour: Int,
    val stepsPerHour: Int,
    val stepHeight: Float
) {
    private val hourHeight = stepsPerHour * stepHeight
    /**
     * Holds one height per hour, with a partial last hour rounded up. Start 480 and end 1230 give
     * (750 + 59) / 60 = 13 slots.
     */
    private val heights = FloatArray(maxOf(0, (endHour - startHour + 59) / 60)) { hourHeight }

    /**
     * Hours outside the array always keep the default height.
     */
    private fun heightOf(index: Int): Float =
        if (index in heights.indices) heights[index] else hourHeight

    fun toPixels(minutes: Int): Float {
        val offset = minutes - startHour
        // floorDiv makes minutes before startHour give a negative index, so the result is
        // negative.
        val index = Math.floorDiv(offset, 60)
        var pixels = 0f
        if (index >= 0) {
            for (i in 0 until index) pixels += heightOf(i)
        } else {
            for (i in index until 0) pixels -= heightOf(i)
        }
        // With hourHeight 40, startHour 480 and minute 510, the offset is 30 and the index is 0,
        // giving 40 × 30 / 60 = 20.
        return pixels + heightOf(index) * (offset - index * 60) / 60f
    }

    /**
     * Stretches the hours between start and end so that the span is at least height pixels tall.
     */
    fun setSpan(start: Int, end: Int, height: Float) {
        val current = toPixels(end) - toPixels(start)
        if (current <= 0f || current >= height) return
        val factor = height / current
        val first = Math.floorDiv(start - startHour, 60)
        // Using end - 1 stops a span that ends exactly on the hour from stretching the next hour.
        val last = Math.floorDiv(end - 1 - startHour, 60)
        for (i in first..last) {
            if (i in heights.indices) heights[i] *= factor
        }
    }
}
