/*
 * Shows one course group: a list header with course, term, lecturers and meetings, and the group's
 * participants in the list below it. createMainView inflates the binding and header and wires the
 * meeting filters and the add-all button. renderModel must run after it, because it reads the
 * lateinit header; it fills the header, calls populateMeetings with only upcoming meetings and
 * sets a fresh participants adapter. addMeetingsToCalendar writes every class date into a calendar
 * the user picks. If permission is missing, it requests it, and onRequestPermissionsResult runs it
 * once more with retrying turned off.
 */
package pl.edu.velvaro.mobilny.GroupsModule

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.client.university.mobile.databinding.FragmentGroupBinding
import app.groups.participant.AllMeetingsLambda
import app.groups.participant.GroupParticipantItem
import app.groups.participant.IncomingMeetingsLambda
import app.groups.participant.OpenCourseLambda
import app.groups.participant.ParticipantView
import app.groups.participant.ParticipantsAdapter
import app.groups.participant.AddMeetingsToCalendarLambda
import app.groups.participant.SendGroupMailLambda
import app.groups.participant.model.ClassgroupDate2
import app.groups.participant.model.GroupModel
import app.ui.CalendarPermissionException
import app.ui.NoCalendarException
import app.ui.confirmWithDialog
import app.ui.setSelectableBackground
import app.ui.showSnackbarDefault
import app.ui.showSnackbarRes
import app.calendar.formatTimeRange
import app.calendar.getUserColor
import app.calendar.insertCalendarEvent
import app.calendar.localizedText
import app.calendar.openCalendarInsert
import app.calendar.openMapLocation
import app.calendar.parseDateMillis
import app.calendar.pickCalendarNameSuspend
import app.calendar.setOnClickWithContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.GroupsModule.viewmodels.GroupViewModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GroupFragment : UsosFragment<GroupModel, GroupViewModel>(
    GroupViewModel::class
) {
    private val titleRes: Int = R.string.fragment_course_group_titile
    private val navigationId: Int = R.id.nav_none
    /**
     * Assigned in createMainView; reading either this or header earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentGroupBinding
    private lateinit var header: View

    companion object {
        private const val defaultIndex = 0
    }

    /**
     * With doRetry true (a first attempt) it asks for confirmation and, on a permission error,
     * requests calendar permissions. The permission callback calls it again with false, which
     * skips the dialog and only shows a snackbar, so permission is requested at most once per
     * attempt.
     */
    suspend fun addMeetingsToCalendar(doRetry: Boolean) {
        // The count comes from the current live data and falls back to 0 when there are no dates.
        val count = viewModel.liveData.value?.classgroupDates?.size ?: 0
        val mess = getString(R.string.fragment_group_meetings_are_you_sure, count)
        if (doRetry && !confirmWithDialog(parentFragmentManager, mess)) {
            return
        }
        try {
            // Returns quietly, with no snackbar, when no calendar name is picked.
            val calName = pickCalendarNameSuspend(activity, parentFragmentManager) ?: return
            viewModel.liveData.value?.classgroupDates?.forEach { date ->
                val title = "${viewModel.liveData.value?.courseName.localizedText()} - ${viewModel.liveData.value?.classType.localizedText()}"
                val description = "${date.activityLocation?.name.localizedText()} - ${date.activityLocation?.roomNumber}"
                insertCalendarEvent(calName, title, description, date.startTime.parseDateMillis(0L), date.endTime.parseDateMillis(0L), activity)
            }
            // Also shown when classgroupDates is null, in which case nothing was inserted.
            binding.root.showSnackbarDefault(getString(R.string.fragment_group_meetings_added))
        } catch (e: CalendarPermissionException) {
            if (!doRetry) showSnackbarRes(binding.root, R.string.fragment_group_meetings_no_permission)
            else requestPermissions(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), 0)
        } catch (e: NoCalendarException) {
            showSnackbarRes(binding.root, R.string.fragment_group_meetings_no_calendars)
        } catch (e: Exception) {
            showSnackbarRes(binding.root, R.string.fragment_group_meetings_add_error)
        }
    }

    /**
     * With showAll true it lists every date. Otherwise it keeps the first two dates, in model
     * order, whose start lies after now. For example, with dates [past, A, B, C] where A to C are
     * future, it shows A and B.
     */
    fun populateMeetings(model: GroupModel, showAll: Boolean) {
        // The input pattern is parsed with the English locale; the output shows weekday, day,
        // month name and year in the device locale.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        val outputFormat = SimpleDateFormat("E d MMMM yyyy", Locale.getDefault())
        val isTimetableDisabled = !FeaturesChecker.isEnabled(Feature.Module.Timetable)
        val meetingsContainer = header.findViewById<LinearLayout>(R.id.layoutMeetingsContainer)
        val meetingsGroup = header.findViewById<View>(R.id.meetingsGroup)
        val noMeetingsView = header.findViewById<TextView>(R.id.textViewNoMeetings)
        val meetings = if (showAll) {
            model.classgroupDates
        } else {
            // only upcoming meetings, at most two of them
            model.classgroupDates?.filter { c ->
                c.startTime?.let { startTime ->
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    val calendar = Calendar.getInstance()
                    try {
                        // Each start is compared with the current moment. A null or unparsable
                        // start counts as not upcoming.
                        format.parse(startTime)!!.after(calendar.time)
                    } catch (e: ParseException) {
                        false
                    }
                } ?: false
            }?.take(2)
        }
        // Cleared first because renderModel calls this on each render; otherwise rows would pile
        // up.
        meetingsContainer.removeAllViews()
        meetings?.forEach { meeting ->
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_group_meeting, meetingsContainer, false)
            // An empty string is used when no time range can be formatted.
            val timeRange = formatTimeRange(meeting.startTime, meeting.endTime) ?: ""

            // Like the filter above, a null or malformed start time is tolerated; the date is
            // then left empty.
            view.findViewById<TextView>(R.id.textViewDate).text = meeting.startTime?.let { startTime ->
                try {
                    outputFormat.format(inputFormat.parse(startTime)!!)
                } catch (e: ParseException) {
                    null
                }
            } ?: ""
            view.findViewById<TextView>(R.id.textViewTime).text = timeRange

            // The meeting is read from the button's tag at click time; the tag is set just below,
            // before any click can happen.
            view.findViewById<View>(R.id.imageButtonCalendar).setOnClickWithContext { v ->
                if (v != null) {
                    val classgroupDate: ClassgroupDate2? = v.tag as ClassgroupDate2?
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    val location = classgroupDate?.activityLocation

                    // A click does nothing unless course name, class type and location are
                    // present. It also assumes the live data holds a model.
                    if (classgroupDate != null && viewModel.liveData.value!!.courseName != null && viewModel.liveData.value!!.classType != null && location != null) {
                        try {
                            val title = "${viewModel.liveData.value!!.courseName.localizedText()} - ${viewModel.liveData.value!!.classType.localizedText()}"
                            val location = "${location.name.localizedText()} ${location.roomNumber}"
                            // A missing start or end time becomes 0 milliseconds.
                            val startTime: Long = classgroupDate.startTime?.let { inputFormat.parse(it)!!.time } ?: 0
                            val endTime: Long = classgroupDate.endTime?.let { inputFormat.parse(it)!!.time } ?: 0
                            openCalendarInsert(title, location, startTime, endTime, requireContext())
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            view.findViewById<ImageButton>(R.id.imageButtonCalendar).tag = meeting

            view.findViewById<View>(R.id.imageButtonLocation).setOnClickWithContext { v ->
                if (v != null) {
                    val classgroupDate: ClassgroupDate2? = v.tag as ClassgroupDate2?
                    val geoLocation = classgroupDate?.activityLocation?.location
                    val locationName = classgroupDate?.activityLocation?.name.localizedText()
                    // The map opens only when the location has coordinates.
                    geoLocation?.let { openMapLocation(it.latitude, it.longitude, locationName, requireContext()) }
                }
            }
            view.findViewById<ImageButton>(R.id.imageButtonLocation).tag = meeting

            view.findViewById<TextView>(R.id.textViewRoomNumber).text = resources.getString(R.string.fragment_timetable_room_number, meeting.activityLocation?.roomNumber)
            view.findViewById<TextView>(R.id.textViewFaculty).text = meeting.activityLocation?.name.localizedText()

            meetingsContainer.addView(view)
        }

        // With showAll false, this shows the "no meetings" text when dates exist but none are
        // upcoming.
        if (meetings.isNullOrEmpty()) {
            noMeetingsView.visibility = View.VISIBLE
            meetingsContainer.visibility = View.GONE
        } else {
            noMeetingsView.visibility = View.GONE
            meetingsContainer.visibility = View.VISIBLE
        }

        // This overrides the branch above. When the timetable feature is off or the model has no
        // dates at all, the whole meetings section is hidden, including the "no meetings" text.
        if (isTimetableDisabled || model.classgroupDates.isNullOrEmpty()) {
            meetingsGroup?.visibility = View.GONE
            noMeetingsView.visibility = View.GONE
            meetingsContainer.visibility = View.GONE
        } else {
            meetingsGroup?.visibility = View.VISIBLE
        }
    }

    /**
     * requestCode and grantResults are not checked; it always retries once with doRetry false. It
     * launches on the main dispatcher because addMeetingsToCalendar suspends and touches views.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        GlobalScope.launch(Dispatchers.Main) {
            addMeetingsToCalendar(false)
        }
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val courseUnitId = arguments?.getString("COURSE_UNIT_ID")
        val group_number = arguments?.getString("GROUP_NUMBER")
        binding = FragmentGroupBinding.inflate(inflater, container, true)
        val header: View = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_group_header, binding.listView, false)
        this.header = header
        val incomingMeeting = header.findViewById<TextView>(R.id.incomingMeetingsFilter)
        val allMeetings = header.findViewById<TextView>(R.id.allMeetingsFilter)
        val calendarAdd = header.findViewById<ImageButton>(R.id.imageButtonAddAllMeetings)

        // The starting state matches renderModel, which lists upcoming meetings, and the add-all
        // button stays hidden.
        incomingMeeting.isSelected = true
        calendarAdd.visibility = View.INVISIBLE

        incomingMeeting.setOnClickWithContext { v -> IncomingMeetingsLambda(this@GroupFragment, incomingMeeting, allMeetings, calendarAdd).invoke(v) }
        allMeetings.setOnClickWithContext { v -> AllMeetingsLambda(this@GroupFragment, incomingMeeting, allMeetings, calendarAdd).invoke(v) }
        calendarAdd.setOnClickWithContext { v -> AddMeetingsToCalendarLambda(this@GroupFragment).invoke(v) }

        // The header is added as a non-selectable row with no data. The list adapter is only set
        // later, in renderModel.
        binding.listView.addHeaderView(header, null, false)
        return binding.root
    }

    override fun renderModel(model: GroupModel) {
        // With a null class type the whole line is empty, even when a group number exists.
        // Otherwise the joined text reads, for example, "<class type>, <group text>", and a blank
        // group number is formatted as an empty string.
        val classTypeAndGroup: String = model.classType?.let { classType ->
            TextUtils.join(", ", listOfNotNull(
                classType.localizedText(),
                requireContext().resources.getString(R.string.fragment_groups_list_group_text, model.groupNumber.takeIf { it.isNotBlank() } ?: "")
            ))
        } ?: ""

        val courseName = header.findViewById<TextView>(R.id.textViewCourseName)
        val container = header.findViewById<LinearLayout>(R.id.classTypeContainer)

        courseName.text = model.courseName.localizedText()
        header.findViewById<TextView>(R.id.textViewClasstypeAndGroup).text = classTypeAndGroup

        // These tags carry the course and term ids for the OpenCourseLambda click.
        container.setTag(R.id.course_id, model.courseId)
        container.setTag(R.id.term_id, model.termId)
        container.setOnClickWithContext { v -> OpenCourseLambda(this@GroupFragment, container).invoke(v) }
        container.setSelectableBackground(requireContext(), true)

        header.findViewById<TextView>(R.id.textViewTerm).text = model.termName.localizedText()
        // A blank course id shows as an empty string.
        header.findViewById<TextView>(R.id.textViewCourseId).text = model.courseId.takeIf { it.isNotBlank() }.orEmpty()

        header.findViewById<View>(R.id.imageButtonGroupMail).setOnClickWithContext { v -> SendGroupMailLambda(this@GroupFragment).invoke(v) }


        val lecturersContainer = header.findViewById<LinearLayout>(R.id.layoutLecturersContainer)
        val lecturersTextView = header.findViewById<TextView>(R.id.textViewLecturersText)
        // Emptied before refilling so that a re-render does not duplicate lecturers.
        lecturersContainer.removeAllViews()
        if (model.lecturers.isEmpty()) lecturersTextView.visibility = View.GONE
        else {
            lecturersTextView.visibility = View.VISIBLE
            // Each lecturer gets a color derived from their userId, so a person keeps the same
            // color in both lists.
            model.lecturers.sorted().forEach { lecturer ->
                val participantView = ParticipantView(requireContext())
                participantView.bind(lecturer, getUserColor(lecturer.userId, requireContext()))
                lecturersContainer.addView(participantView)
            }
        }

        // Each render resets the meetings list to upcoming only.
        populateMeetings(model, false)

        // Participants are sorted and wrapped with the same per-user color used for lecturers.
        val participantList: List<GroupParticipantItem> = model.participants.sorted().let { sortedParticipants ->
            sortedParticipants.map { participant -> GroupParticipantItem(participant, requireContext(), getUserColor(participant.userId, requireContext())) }
        }

        val adapter = ParticipantsAdapter(
            requireContext(), participantList.toTypedArray()
        )
        val textViewParticipantsText = header.findViewById<TextView>(R.id.textViewParticipantsText)
        val separator4 = header.findViewById<View>(R.id.separator4)

        // Both the participants label and separator4 are hidden when there are no participants.
        if (participantList.isEmpty()) {
            textViewParticipantsText?.visibility = View.GONE
            separator4?.visibility= View.GONE
        } else {
            textViewParticipantsText?.visibility = View.VISIBLE
            separator4?.visibility = View.VISIBLE
        }
        // A new adapter replaces the old one on each render.
        binding.listView.adapter = adapter
    }

    /**
     * Returns nav_none, so the fragment points to no navigation item.
     */
    override val navItemId: Int get() {
        return navigationId
    }

    override val toolbarTitleRes: Int get() {
        return titleRes
    }
}
