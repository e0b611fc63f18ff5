/*
 * Turns a list of ActivityModel items into a one-day timetable. Each item becomes a
 * TimetableActivityView card, and cards whose times overlap are grouped into conflict spans.
 * TimetableEntriesLayout then places the spans within a start-to-end minute range worked out from
 * the entries and the configured limits. After that, the hour separators, hour labels and
 * current-time marker are drawn from the resulting HoursLayout metadata. rebuild runs only once
 * the view has a non-zero width, either from onLayout or from setData. The settings read by
 * rebuild come from the styled attributes applied in init and from the setters.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import app.core.StyleableIds
import app.calendar.formatLabel
import app.calendar.formatName
import app.calendar.formatTime
import app.calendar.getTimetableItemColor
import app.calendar.offsetMinutes
import app.calendar.parseCalendar
import app.calendar.resolveColorAttribute
import app.calendar.timeStringToMinutes
import app.model.timetable.ActivityModel
import app.ui.timetable.hours.HoursLayout
import app.timetable.model.ConflictSpan
import app.timetable.model.Configuration
import app.timetable.model.HoursOrganizer
import app.timetable.model.OverlapGroup
import app.timetable.page.TimetablePageView.VisibilitySettings
import app.timetable.views.EntryDialogAction
import app.timetable.views.HourLabelView
import app.timetable.views.TimetableActivityView
import app.timetable.views.TimetableEntry
import app.ui.runOrNull
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.tt.ActivityType
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

class TimetableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned only inside rebuild, so reading it before the first rebuild throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metadata: HoursLayout
    var elements = listOf<ActivityModel>()
    var visibilitySettings = VisibilitySettings.DEFAULT
    var referenceDate: Calendar? = null
    var fragment: Fragment? = null
    private val hoursPanel: RelativeLayout
    private val separatorsPanel: RelativeLayout
    private val entriesLayout: TimetableEntriesLayout
    private val currentTimeLine: View
    private val currentTimeDot: View
    /**
     * Last width seen by onLayout. Zero means the view has not been laid out yet, and setData then
     * leaves the rebuild to onLayout.
     */
    var lastWidth = 0

    /**
     * Rebuilds only when the width changes to a non-zero value, because rebuild itself calls
     * requestLayout. For example, going from 0 to 1080 rebuilds once, and the follow-up layout at
     * 1080 does not rebuild again.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left
        if (width != lastWidth) {
            lastWidth = width
            if (width != 0) rebuild()
        }
    }

    /**
     * Builds the cards and groups overlapping ones, then fixes the hour range and lets
     * entriesLayout place everything. Separators, labels, the height and the current-time marker
     * are all derived from the metadata that results.
     */
    fun rebuild() {
        val items = elements.map {
            val view: TimetableActivityView = TimetableActivityView(context)
            val settings: VisibilitySettings = visibilitySettings
            // A missing or unparsable time becomes an empty string, so a card with no times shows
            // just "-".
            val formattedStartTime = it.startTime?.let { start -> parseCalendar(start) }?.let { calendar ->
                calendar.time.formatTime("HH:mm")
            } ?: ""
            val formattedEndTime = it.endTime?.let { end -> parseCalendar(end) }?.let { calendar ->
                calendar.time.formatTime("HH:mm")
            } ?: ""
            // For meetings, the people listed come from relatedUsers instead of the lecturers.
            val friendsOrBookedRooms = if (it.activityType == ActivityType.MEETING) it.relatedUsers else it.lecturers
            view.binding.textViewTime.text = "$formattedStartTime-$formattedEndTime"
            view.binding.run {
                val background = view.context.getDrawable(R.drawable.bordered_background)?.apply {
                    // MULTIPLY tints the bordered drawable with the colour picked for the class
                    // type id.
                    colorFilter = PorterDuffColorFilter(getTimetableItemColor(it.classTypeId, view.context), PorterDuff.Mode.MULTIPLY)
                }
                view.binding.background.background = background
            }
            view.binding.textViewClasstype.text = when (it.activityType) {
                ActivityType.MEETING -> view.context.getString(R.string.fragment_timetable_element_meeting_type)
                ActivityType.EXAM -> view.context.getString(R.string.fragment_timetable_element_exam_type)
                else -> it.classTypeId
            }
            view.binding.textViewCourseName.text = if (it.activityType == ActivityType.MEETING) {
                formatLabel(it.name)
            } else {
                formatName(it.course?.name)
            }
            view.binding.textViewAddress.text = it.postalAddress
            view.binding.textViewRoomNumber.run {
                val firstRow = listOfNotNull(
                    it.activityLocation?.roomNumber?.let { roomNumber ->
                        view.context.getString(R.string.fragment_timetable_element_room, roomNumber)
                    },
                    it.buildingName?.let { building ->
                        view.context.getString(R.string.fragment_timetable_element_building,
                                building)
                    }
                )
                text = TextUtils.join(", ", firstRow)
            }
            if (!settings.showLocation) {
                // With location hidden, the guideline moves to 100% so the remaining content can
                // use the full width.
                listOf(view.binding.textViewAddress, view.binding.textViewRoomNumber, view.binding.textViewBuilding).forEach { it.visibility = View.GONE }
                view.binding.guideline.setGuidelinePercent(1f)
            }
            if (settings.showLecturers) {
                // At most three people are listed, followed by an ellipsis when there are more
                val lecturersHtml = TextUtils.join("<br>", friendsOrBookedRooms.take(3).map { lecturer ->
                    val startSpace = lecturer.position?.titleBefore.orEmpty().let { title -> if (title.isNotEmpty()) "$title " else "" }
                    // Titles get a separating space only when they are non-empty, and the name
                    // itself is wrapped in bold tags.
                    val endSpace = lecturer.position?.titleAfter.orEmpty().let { title -> if (title.isNotEmpty()) " $title" else "" }
                    "$startSpace<b>${lecturer.fullName() ?: ""}</b>$endSpace"
                }.plus(if (friendsOrBookedRooms.size > 3) "..." else ""))
                // API 24 and newer use the flags overload of fromHtml; older versions use the
                // one-argument form.
                view.binding.textViewLecturers.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(lecturersHtml, Html.FROM_HTML_MODE_COMPACT)
                else Html.fromHtml(lecturersHtml)
                view.binding.textViewLecturers.visibility = View.VISIBLE
            } else {
                view.binding.textViewLecturers.visibility = View.GONE
            }
            if (settings.showCourseCode) {
                view.binding.textViewCourseCode.text = it.course?.id
                view.binding.textViewCourseCode.visibility = View.VISIBLE
            } else {
                view.binding.textViewCourseCode.visibility = View.GONE
            }
            // Start and end are stored as minute values for grouping and layout. A missing time
            // becomes 0.
            view.startDate = it.startTime?.let { time -> timeStringToMinutes(time) } ?: 0
            view.endDate = it.endTime?.let { time -> timeStringToMinutes(time) } ?: 0

            view.contentDescription = view.context.getString(
                R.string.fragment_timetable_element_accessibility,
                formattedStartTime,
                formattedEndTime,
                formatLabel(it.classTypeName),
                formatName(it.course?.name)
            )
            // The click action carries both this layout and the source model, so the details
            // dialog can reach either one.
            view.setOnEntryClickListener(EntryDialogAction(EntryClickAction(this, it)))
            view
        }

        // Merge entries whose time spans overlap into groups laid out side by side
        val elementsToLayout: List<TimetableEntry> = items
        val (rangeStart, rangeEnd) = 0 to 3600
        val groups = ArrayList<OverlapGroup>()
        var currentGroup = 0
        // Only entries overlapping the fixed range are grouped. Each entry is compared only with
        // the current group, so the sort must put earlier starts first. Example: entries 480–570
        // and 540–600 form one group whose end grows to 600. An entry at 600–660 starts a new
        // group, because 600 is not below 600, so entries that merely touch stay apart.
        for (entry in elementsToLayout.filter { it.overlaps(rangeStart, rangeEnd) }.sorted()) {
            if (groups.isEmpty()) {
                groups.add(OverlapGroup(entry))
                continue
            }
            if (entry.startDate < groups[currentGroup].end) {
                groups[currentGroup].end = max(groups[currentGroup].end, entry.endDate)
                groups[currentGroup].elements.add(entry)
                continue
            }
            currentGroup = groups.size
            groups.add(OverlapGroup(entry))
        }

        // Each group is wrapped as a ConflictSpan and then as a ConflictEntry before being handed
        // to entriesLayout.
        val spans = groups.map { ConflictSpan(it) }

        entriesLayout.entries = spans.map { TimetableEntriesLayout.ConflictEntry(it) }

        // Configured hours are turned into minute values through offsetMinutes(0, hour). A null
        // limit stays null.
        val config = Configuration(
            entriesLayout.maxStartHour?.let { offsetMinutes(0, it) },
            entriesLayout.minEndHour?.let { offsetMinutes(0, it) },
            entriesLayout.hoursBefore,
            entriesLayout.hoursAfter
        )

        val entrySpans = entriesLayout.entries.map { it.conflict }
        // Earliest start rounded down to a full hour, latest end rounded up to a full hour
        val minStartHour = entrySpans.map {
            // Example: a start of 545 becomes 545/60*60 = 540, which is then moved earlier by
            // hoursBefore.
            offsetMinutes(it.startTime / 60 * 60, -config.hoursBefore)
        }.minOrNull()
        val maxEndHour = entrySpans.map {
            var end = it.endTime
            // Example: an end of 605 becomes (10+1)*60 = 660, while an end of 600 stays 600. The
            // result is then moved later by hoursAfter.
            if (end % 60 != 0) {
                end = (end / 60 + 1) * 60
            }
            offsetMinutes(end, config.hoursAfter)
        }.maxOrNull()

        // A default start only widens the range: with a default of 480 and a computed 420, the
        // result is 420. With neither a default nor any entries, both ends fall back to 0.
        val startMinutes = config.defaultStart?.let { min(it, minStartHour ?: it) } ?: minStartHour ?: 0
        val endMinutes = config.defaultEnd?.let { max(it, maxEndHour ?: it) } ?: maxEndHour ?: 0
        // Finally, the range is clamped on both sides by the configuration's maxHoursBefore and
        // maxHoursAfter limits.
        val hourRange = max(startMinutes, offsetMinutes(0, -config.maxHoursBefore)) to min(endMinutes, offsetMinutes(0, config.maxHoursAfter + 24))

        entriesLayout.startHour = hourRange.first
        entriesLayout.endHour = hourRange.second

        // groupLayout must be set before layoutEntries runs. The !! on the next use throws if
        // timeScale or groupLayout are still null after layoutEntries.
        entriesLayout.groupLayout = HoursOrganizer(entriesLayout.startHour, entriesLayout.endHour)

        entriesLayout.layoutEntries()

        metadata = HoursLayout(entriesLayout.timeScale!!, entriesLayout.groupLayout!!)

        // rebuild can run many times, so old lines and labels are cleared first; otherwise they
        // would pile up.
        listOf(separatorsPanel, hoursPanel).forEach { it.removeAllViews() }

        // distinct draws a mid-line only once when two hour blocks share a position. Hour end
        // lines go on both panels so the labels column and the grid line up.
        metadata.entries.flatMap { it.midPoints }.distinct().forEach { addLine(separatorsPanel, it.toInt(), R.dimen.dp1, R.attr.timetableMidLinesColor) }
        metadata.entries.map { it.endY }.forEach { endY -> listOf(separatorsPanel, hoursPanel).forEach { panel -> addLine(panel, endY.toInt(), R.dimen.dp1, R.attr.timetableHourLinesColor) } }
        metadata.entries.forEach { hourLabel ->
            val labelView = HourLabelView(context)
            // Minutes become "H:mm" with the minute zero-padded. For example, 545 becomes "9:05".
            labelView.setHours(hourLabel.hour.hours.map { m ->
                val minute = m % 60
                (m / 60 * 60 / 60).toString() + ":" + (if (minute < 10) "0$minute" else minute.toString())
            })
            hoursPanel.addView(labelView)
            // The frame is set after addView and spans the full width of hoursPanel.
            labelView.setFrame(Rect(0, hourLabel.startY.toInt(), hoursPanel.width, hourLabel.endY.toInt()))
        }
        // The layout height becomes the bottom of the lowest hour block, or 0 when there are none.
        // Layout params are created if none exist yet.
        layoutParams = (if (layoutParams != null) layoutParams else ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            height = metadata.entries.map { it.endY }.maxOrNull()?.toInt() ?: 0
        }

        if (visibilitySettings.showCurrentTimeLine) {
            currentTimeLine.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(0, metadata.currentPosition().toInt(), 0, 0)
            }

            // Plain separator Views are filtered out. The labels were added in the same order as
            // metadata.entries, which lets index i pair each label with its entry.
            val spacers = hoursPanel.children
                .filter { it is HourLabelView }
                .map { it as HourLabelView }
                .toList()
            // Highlight the label of the hour that contains the current time
            for (i in 0 until metadata.entries.size) {
                val spacer = spacers[i]
                val label = metadata.entries[i]
                // The check is half-open: a position exactly on endY belongs to the next hour.
                spacer.setCurrentHour(visibilitySettings.showCurrentTimeLine && label.startY <= metadata.currentPosition() && metadata.currentPosition() < label.endY)
            }

            listOf(currentTimeLine, currentTimeDot).forEach { it.visibility = View.VISIBLE }
        } else {
            listOf(currentTimeLine, currentTimeDot).forEach { it.visibility = View.GONE }
        }

        // The requestLayout here leads to onLayout again, but the width is unchanged, so it does
        // not start another rebuild.
        invalidate()
        requestLayout()
    }

    /**
     * Margins are applied after addView because updateLayoutParams needs the layout params the
     * parent assigns on adding. The dimension is truncated to whole pixels.
     */
    fun addLine(target: ViewGroup, yPosition: Int, @DimenRes size: Int, @AttrRes color: Int) {
        val line = View(context)
        line.setBackgroundColor(resolveColorAttribute(context, color))
        target.addView(line)
        line.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            height = context.resources.getDimension(size).toInt()
            setMargins(0, yPosition, 0, 0)
        }
    }

    /**
     * Stores all inputs first, then rebuilds right away only if a width is already known.
     * Otherwise, the next onLayout does the rebuild.
     */
    fun setData(elements: List<ActivityModel>, fragment: Fragment, visibilitySettings: VisibilitySettings, referenceDate: Calendar?) {
        this.elements = elements
        this.fragment = fragment
        this.visibilitySettings = visibilitySettings
        this.referenceDate = referenceDate

        if (lastWidth != 0) {
            rebuild()
        }
    }

    /**
     * Neither setter triggers a rebuild; the new value takes effect the next time rebuild runs.
     */
    fun setMaxStartHour(value: Int?) {
        entriesLayout.maxStartHour = value
    }
    fun setMinEndHour(value: Int?) {
        entriesLayout.minEndHour = value
    }

    /**
     * The layout and the entry a tapped timetable element opens the details dialog for.
     */
    class EntryClickAction(val layout: TimetableLayout, val entry: ActivityModel)

    companion object {
        const val UI_ACTION_SCROLL_TO_CURRENT = 0
    }

    init {
        // Inflating into this must happen before the lookups, and the lookups before any property
        // use. Styled attributes set the entry layout defaults: 4 intervals, dp24 interval height,
        // and 1 hour before and after. A value of -1 marks an unset limit and becomes null.
        LayoutInflater.from(context).inflate(R.layout.fragment_timetable2_layout, this)
        hoursPanel = findViewById<RelativeLayout>(R.id.hoursPanel)
        separatorsPanel = findViewById<RelativeLayout>(R.id.separatorsPanel)
        entriesLayout = findViewById<TimetableEntriesLayout>(R.id.entriesLayout)
        currentTimeLine = findViewById<View>(R.id.currentTimeLine)
        currentTimeDot = findViewById<View>(R.id.currentTimeDot)
        with(context.theme.obtainStyledAttributes(attrs, StyleableIds.shapeStyleables, defStyleAttr, 0)) {
            entriesLayout.intervalsCount = getInt(3, 4)
            entriesLayout.intervalHeight = getDimension(2, context.resources.getDimension(R.dimen.dp24))
            entriesLayout.hoursBefore = getInt(1, 1)
            entriesLayout.hoursAfter = getInt(0, 1)
            entriesLayout.minEndHour = getInt(5, -1).let { if (it == -1) null else it }
            entriesLayout.maxStartHour = getInt(4, -1).let { if (it == -1) null else it }
        }
    }
}
