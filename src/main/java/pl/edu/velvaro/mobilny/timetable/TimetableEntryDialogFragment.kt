/*
 * Shows the details of one timetable entry in an alert dialog. The constructor stores its values
 * in the fragment arguments, and getters read them back on each access. onCreateDialog inflates
 * the big entry layout and fills it from the model: time, class type, course, up to three people
 * and location. Depending on the entry's data and flags, it hides the location views, marks blank
 * texts as unimportant for screen readers, and attaches click listeners for the map, the calendar,
 * the group and the room timetable.
 */
package pl.edu.velvaro.mobilny.timetable

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.calendar.formatDate
import app.calendar.getTimetableItemColor
import app.calendar.parseTime
import app.calendar.textOrDash
import app.calendar.textOrEmpty
import app.navigation.actions.CalendarEventClickListener
import app.navigation.actions.GroupClickListener
import app.navigation.actions.MapOpenClickListener
import app.navigation.actions.RoomTimetableClickListener
import app.model.timetable.ActivityModel
import java.util.Calendar
import pl.edu.pw.mobilny.R
import pl.edu.pw.mobilny.databinding.FragmentTimetableActivityViewBigBinding
import pl.edu.velvaro.mobilny.UsosApiModels.tt.ActivityType
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

/**
 * Every argument has a default so the overloads include a no-argument constructor for the
 * framework. The values are kept in the arguments, so a fragment recreated that way after a
 * rotation or a process restore reads them back.
 */
class TimetableEntryDialogFragment @JvmOverloads constructor(
    model: ActivityModel? = null,
    hideLocation: Boolean = false,
    entryDate: Calendar? = null
) : DialogFragment() {

    init {
        // Arguments are only written when a model is given, so the framework's no-argument
        // recreation does not overwrite the restored bundle.
        if (model != null) arguments = bundleOf("model" to model, "hideLocation" to hideLocation, "entryDate" to entryDate)
    }

    /**
     * Each getter re-reads the bundle and yields null when there are no arguments or the key is
     * absent.
     */
    private val model get() = arguments?.getSerializable("model") as ActivityModel?
    private val hideLocation get() = arguments?.getBoolean("hideLocation") ?: false
    private val entryDate get() = arguments?.getSerializable("entryDate") as Calendar?

    companion object

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the fragment is not attached to an activity.
        val activity = (activity ?: error("no activity"))
        val inflater = activity.layoutInflater
        val builder = AlertDialog.Builder(activity)
        // Inflated with a null root because the dialog, not a parent view, hosts it, which is why
        // InflateParams is suppressed.
        val element = inflater.inflate(R.layout.fragment_timetable_activity_view_big, null) as ViewGroup
        // With no model, the dialog still shows the inflated layout, but unfilled and without
        // listeners.
        model?.let { it ->
            val location = it.activityLocation
            val buildingName = location?.name.textOrDash()
            // Missing coordinates become 0f, which the map check further down treats as "no
            // location".
            val latitude = location?.location?.latitude ?: 0f
            val longitude = location?.location?.longitude ?: 0f
            val unitId = it.course?.unitId
            val numberGroup = it.groupNumber
            val buildingId = location?.buildingId
            val roomId = location?.roomId
            // Meetings list their related users in place of lecturers.
            val lecturers  =
                if (it.activityType == ActivityType.MEETING) it.relatedUsers else it.lecturers
            element.apply {
                FragmentTimetableActivityViewBigBinding.bind(this).apply {
                    setBackgroundColor(getTimetableItemColor(it.classTypeId, context))
                    contentDescription = context.getString(R.string.fragment_timetable_dialog_accessibility)
                    // Formats the range as start-end in HH:mm, for example "08:15-10:00"; a null
                    // side leaves that side empty, giving "-10:00".
                    textViewTime.text = "${ it.startTime?.parseTime()?.let { it.time.formatDate("HH:mm") } ?: ""}-${ it.endTime?.parseTime()?.let { it.time.formatDate("HH:mm") } ?: ""}"
                    // Meetings and exams get localized labels, while other entries show the raw
                    // class type id; the description below uses the class type name instead.
                    textViewClasstype.text = when (it.activityType) {
                        ActivityType.MEETING -> textViewClasstype.context.getString(R.string.fragment_timetable_element_meeting_type)
                        ActivityType.EXAM -> textViewClasstype.context.getString(R.string.fragment_timetable_element_exam_type)
                        else -> it.classTypeId
                    }

                    textViewClasstype.contentDescription = when (it.activityType) {
                        ActivityType.MEETING -> textViewClasstype.context.getString(R.string.fragment_timetable_element_meeting_type_accessibility)
                        ActivityType.EXAM -> textViewClasstype.context.getString(R.string.fragment_timetable_element_exam_type_accessibility)
                        else -> it.classTypeName.textOrEmpty()
                    }

                    textViewCourseCode.apply {
                        text = it.course?.id ?: ""
                        contentDescription = context.getString(R.string.fragment_timetable_dialog_course_code_accessibility, text)
                        // The course code view is removed when the entry has no course id.
                        visibility = when (text) {
                            "" -> View.GONE
                            else -> View.VISIBLE
                        }
                    }

                    // Meetings show the entry's own name; other types show the course name, or a
                    // dash when it is missing.
                    textViewCourseName.text = when (it.activityType) {
                        ActivityType.MEETING -> it.name.textOrEmpty()
                        else -> it.course?.name.textOrDash()
                    }

                    textViewLecturers.apply {
                        // At most three people as HTML lines: titles around a bold name, "..." when there are more
                        val lecturersHtml = TextUtils.join("<br>", lecturers.take(3).map {
                            "${it.position?.titleBefore?.takeIf { prefix -> prefix.isNotEmpty() }?.let { "$it " } ?: ""}<b>${it.fullName() ?: ""}</b>${it.position?.titleAfter?.takeIf { suffix -> suffix.isNotEmpty() }?.let { " $it" } ?: ""}"
                            } +
                            when(lecturers.size > 3) {
                                // With five people the result is three names joined by <br>, and
                                // "..." is appended directly after the third name with no line
                                // break.
                                true -> "..."
                                else -> ""
                            })
                        // The mode flag exists only from API 24; older devices use the
                        // single-argument overload.
                        text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(lecturersHtml, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(lecturersHtml)
                        }
                        contentDescription = context.getString(R.string.fragment_timetable_dialog_lecturers_accessibility, text)
                    }
                    if (!hideLocation) {
                        textViewBuildingName.apply {
                            // The entry's own building name wins when not blank; otherwise the
                            // location name, or a dash.
                            text = it.buildingName?.takeIf { name -> name.isNotBlank() } ?: buildingName
                            contentDescription = context.getString(R.string.fragment_timetable_dialog_building_name_accessibility, text)
                        }
                        textViewAddress.apply {
                            text = it.postalAddress
                            contentDescription = context.getString(R.string.fragment_timetable_dialog_address_accessibility, text)
                        }

                        val roomL = location?.roomNumber?.let { context.getString(R.string.fragment_timetable_element_room, it) }
                        val buildingL = buildingId?.let { context.getString(R.string.fragment_timetable_element_building, it) }

                        // Joins only the parts that exist, so no room and no building id gives an
                        // empty text.
                        textViewRoomNumber.text = listOfNotNull(roomL, buildingL).joinToString(", ")
                    } else {
                        // Hides the map button and room icon as well, so neither can be tapped.
                        listOf(textViewBuildingName, textViewAddress, textViewRoomNumber, imageButtonLocation, imageRoom).forEach { view ->
                            view.visibility = View.GONE
                        }
                    }
                    // Runs after every text is set, so views left blank, including those hidden
                    // above, are skipped by screen readers.
                    listOf<TextView>(
                        textViewClasstype,
                        textViewCourseCode,
                        textViewLecturers,
                        textViewBuildingName,
                        textViewAddress,
                        textViewRoomNumber
                    ).filter { it.text.isNullOrBlank() }
                        .forEach {
                            it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        }
                    // The map opens only when both coordinates are non-zero; a coordinate of
                    // exactly zero on either axis also leaves the button without a listener.
                    if (latitude != 0f && longitude != 0f) {
                        imageButtonLocation.setOnClickListener(MapOpenClickListener(element, longitude, latitude, buildingName))
                    }

                    // Looked up by id rather than through the binding; the calendar action gets
                    // the whole model.
                    findViewById<ImageButton>(R.id.imageButtonAddMeeting).setOnClickListener(
                        CalendarEventClickListener(it, context))
                    if (unitId != null && numberGroup != null) {
                        // Tapping anywhere on the panel opens the group, which needs both the unit
                        // id and the group number.
                        timetablePanel.setOnClickListener(GroupClickListener(unitId, numberGroup, this@TimetableEntryDialogFragment))
                    }
                    // Room navigation needs both ids and the Buildings module; entryDate is passed
                    // on even when null. Otherwise the room icon is hidden.
                    if (roomId != null && buildingId != null && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                        listOf(textViewRoomNumber, imageRoom).forEach { view ->
                            view.setOnClickListener(
                                RoomTimetableClickListener(
                                    roomId, buildingId, entryDate, this@TimetableEntryDialogFragment
                                )
                            )
                        }
                    } else {
                        imageRoom.visibility = View.GONE
                    }
                }
            }
        }
        // The dialog has only the custom view and no buttons.
        builder.setView(element)
        return builder.create()
    }
}
