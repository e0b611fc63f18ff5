/*
 * Binds one ActivityModel to a list row: time, course name and class type, room and address. It
 * also attaches click actions that open a course or group screen, a calendar insert and a map.
 * Callers fill the row through setTimelapse, setClassInfo, setActivityLocalization and
 * setSingleDay. goToGroupOnClick is read when setClassInfo runs, so it must be set before that
 * call. The course-area and location-button listeners are cleared before being set again, so a
 * reused row does not keep actions from an earlier entry.
 */
package app.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.calendar.formatText
import app.calendar.openCalendarInsert
import app.calendar.openMapLocation
import app.calendar.parseDateMillis
import app.cache.LocaleConfig
import app.model.timetable.ActivityModel
import app.ui.addFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.pw.mobilny.R
import android.text.TextUtils
import kotlin.collections.listOfNotNull

class TimetableItemView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, null, 0) {

    /**
     * Kept above the fields so the layout is inflated before their findViewById lookups run.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_timetable_list_item, this)
    }

    private val timeText: TextView = findViewById(R.id.textViewTime)
    private val courseNameText: TextView = findViewById(R.id.textViewCourseName)
    private val classTypeText: TextView = findViewById(R.id.textViewClasstype)
    private val roomNumberText: TextView = findViewById(R.id.textViewRoomNumber)
    private val facultyText: TextView = findViewById(R.id.textViewFaculty)
    val lecturersText: TextView = findViewById(R.id.textViewLecturers)

    private val locationButton: ImageButton = findViewById(R.id.imageButtonLocation)
    val lecturersContainer: LinearLayout = findViewById(R.id.layoutLecturersContainer)
    private val courseNameAndTypeLayout: RelativeLayout =
        findViewById(R.id.layoutCourseNameAndType)
    private val calendarButton: ImageButton = findViewById(R.id.imageButtonCalendar)

    /**
     * Maps a class type id to a background color, captured once when the view is created.
     */
    private val classTypeColors: Map<String, Int> = LocaleConfig.themeColors

    // navigate to group fragment instead of course fragment on click
    var goToGroupOnClick: Boolean = false

    private fun setCalendarButton(activity: ActivityModel) {
        // The title, location and times come from the activity captured at bind time and are
        // computed only when the button is tapped.
        calendarButton.setOnClickListener {
            // append strings safely handling nulls (name of activity + classtype)
            val title = TextUtils.join(
                " - ",
                listOfNotNull(
                    activity.course?.name.formatText(),
                    activity.course?.classtype.formatText()
                )
            )

            // append strings safely handling nulls (location name + short code)
            val location = TextUtils.join(
                " - ",
                listOfNotNull(
                    activity.activityLocation?.name.formatText(),
                    activity.activityLocation?.roomNumber
                )
            )

            val startTimestamp = activity.startTime.parseDateMillis(0L)
            val endTimestamp = activity.endTime.parseDateMillis(0L)
            openCalendarInsert(
                title,
                location,
                start = startTimestamp,
                end = endTimestamp,
                context
            )
        }
    }

    /**
     * A listener is attached only when the chosen target has both ids; otherwise the view is left
     * with no listener, so one set by an earlier bind on a reused view does not carry over.
     */
    private fun setCourseClick(data: ActivityModel) {
        // Missing ids become empty strings, so null and empty ids are treated alike and both block
        // the listener. For example, a group target with a unit id but no group number gets no
        // click action.
        val courseId = data.course?.id ?: ""
        val termId = data.course?.termId ?: ""
        val courseUnitId = data.course?.unitId ?: ""
        val groupNumber = data.groupNumber ?: ""
        courseNameAndTypeLayout.setOnClickListener(null)

        if (goToGroupOnClick) {
            if (courseUnitId.isNotEmpty() && groupNumber.isNotEmpty()) {
                courseNameAndTypeLayout.setOnClickListener {
                    val groupFragment = GroupFragment().apply {
                        arguments = bundleOf(
                            "COURSE_UNIT_ID" to courseUnitId,
                            "GROUP_NUMBER" to groupNumber
                        )
                    }
                    addFragment(
                        groupFragment,
                        (context as FragmentActivity).supportFragmentManager
                    )
                }
            }
        } else {
            if (courseId.isNotEmpty() && termId.isNotEmpty()) {
                courseNameAndTypeLayout.setOnClickListener {
                    val courseFragment = CourseFragment().apply {
                        arguments = bundleOf(
                            "COURSE_ID" to courseId,
                            "TERM_ID" to termId
                        )
                    }
                    addFragment(
                        courseFragment,
                        (context as FragmentActivity).supportFragmentManager
                    )
                }
            }
        }
    }

    fun setActivityLocalization(data: ActivityModel) {
        val location = data.activityLocation
        val address = location?.name.formatText()
        val geo = location?.location
        val roomNumber = location?.roomNumber.orEmpty()
        // Missing coordinates default to 0f, which the check below treats as having no location.
        val latitude = geo?.latitude ?: 0f
        val longitude = geo?.longitude ?: 0f

        // The room number fills a placeholder in a string resource and falls back to an empty
        // string.
        roomNumberText.text = context.resources.getString(
            R.string.fragment_timetable_room_number, roomNumber
        )
        facultyText.text = address
        locationButton.setOnClickListener(null)
        // Both coordinates must be non-zero, so a point with either coordinate exactly 0 gets no
        // map action.
        if (latitude != 0f && longitude != 0f) {
            locationButton.setOnClickListener {
                openMapLocation(latitude, longitude, address, context)
            }
        }
    }

    fun setTimelapse(timelapse: String) {
        timeText.text = timelapse
    }

    fun setClassInfo(data: ActivityModel) {
        courseNameText.text = data.course?.name.formatText()
        // Joins the class type and the formatted group label with a comma, dropping whichever one
        // is null.
        classTypeText.text = TextUtils.join(
            ", ",
            listOfNotNull(
                data.course?.classtype.formatText(),
                data.groupNumber?.let {
                    context?.resources?.getString(
                        R.string.fragment_groups_list_group_text, it
                    )
                }
            )
        )

        // These attach listeners that capture data and the current goToGroupOnClick value.
        setCourseClick(data)
        setCalendarButton(data)

        // set course color
        val classTypeName = data.course?.classtypeId ?: ""
        // A class type id with no entry in the map leaves the current background unchanged.
        val color = classTypeColors[classTypeName]

        color?.let {
            courseNameAndTypeLayout.setBackgroundColor(it)
        }
    }

    fun setSingleDay(singleDay: Boolean) {
        // A single-day row hides the time and lecturers with GONE so they take no space; otherwise
        // all three are shown.
        val visibility = when (singleDay) {
            false -> View.VISIBLE
            true -> View.GONE
        }

        timeText.visibility = visibility
        lecturersText.visibility = visibility
        lecturersContainer.visibility = visibility
    }
}
