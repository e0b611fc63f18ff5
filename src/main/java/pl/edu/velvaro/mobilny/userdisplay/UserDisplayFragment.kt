/*
 * Shows one university user's profile above that user's timetable, in a single ListView.
 * createMainView builds the list and adds the profile header once. renderModel then runs on each
 * model update: it refills the adapter's five timetable lists and calls bindLecturer, which
 * rebuilds the profile section from the model. onClick handles all taps: the five day-range tabs,
 * which switch the list through selectFilter, plus the course, unit, mail, homepage, room and map
 * actions. The dayRange field holds the chosen tab between calls, so a fresh model is drawn for
 * the range the user picked.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.calendar.*
import app.model.timetable.ActivityModel
import app.usos.models.Lecturer
import app.timetable.item.TimetableListItem
import app.timetable.item.TimetableListItemActivity
import app.timetable.item.TimetableListItemSeparator
import app.timetable.ui.TimetableAdapter
import app.timetable.ui.TimetableAdapter.DayRange
import app.ui.*
import app.university.binding.EmployeeHeaderBinding
import app.university.binding.UserCardBinding
import app.usos.details.EmailSendLambda
import app.usos.details.LoadCalendarLambda
import app.usos.details.UserEmailClickListener
import app.viewmodel.Timestamped
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.progs.ProgrammeStatus
import pl.edu.velvaro.mobilny.UsosApiModels.users.EmailAccess
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import java.util.Calendar
import kotlin.collections.listOf
import kotlin.collections.listOfNotNull

class UserDisplayFragment : UsosFragment<Lecturer, UserViewModel>(UserViewModel::class), View.OnClickListener {
    override val navItemId = R.id.nav_none
    override val toolbarTitleRes = R.string.fragment_employee_title

    /**
     * The selected timetable tab. selectFilter writes it and renderModel reads it to rebuild the
     * header and the no-activities label. Its TODAY default matches the Today tab that
     * createMainView marks as selected.
     */
    private var dayRange = DayRange.TODAY
    /**
     * Read once from FeaturesChecker in createMainView; when false, renderModel hides the
     * timetable header and its title.
     */
    private var timetableEnabled = true
    private lateinit var fragmentView: View
    private lateinit var adapter: TimetableAdapter
    private lateinit var binding: EmployeeHeaderBinding
    private lateinit var listView: ListView


    @Suppress("UNUSED_PARAMETER")
    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates the fragment layout, finds the list, and attaches the profile and tab header as
        // a non-selectable ListView header so it scrolls with the timetable rows.
        fragmentView = inflater.inflate(R.layout.fragment_employee, container, true)

        listView = fragmentView.findViewById(R.id.listView)
        adapter = TimetableAdapter(
            TimetableAdapter.GoToGroupState.DISABLED,
            true,
            requireContext(),
        )

        val header =
            inflater.inflate(
                R.layout.fragment_employee_header,
                listView,
                /* attachToRoot = */
                false,
            )

        // The fragment is the click listener for all five tabs; onClick tells them apart by view
        // id.
        binding = EmployeeHeaderBinding.bind(header)
        binding.timetableHeader.textViewToday.setOnClickListener(this)
        binding.timetableHeader.textViewTomorrow.setOnClickListener(this)
        binding.timetableHeader.textViewWeek.setOnClickListener(this)
        binding.timetableHeader.textViewNextWeek.setOnClickListener(this)
        binding.timetableHeader.textViewAnotherWeek.setOnClickListener(this)
        binding.timetableHeader.textViewToday.isSelected = true

        // The header is added before the adapter is assigned, the order that older ListView
        // versions require.
        listView.addHeaderView(
            binding.root,
            null,
            /* isSelectable = */
            false,
        )
        listView.adapter = adapter

        timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable)

        return fragmentView
    }

    /**
     * Runs on the main dispatcher from the Another-week tab. When a date is picked, the calendar
     * is moved to the start of its week and the view model loads that week. The load ends in
     * another renderModel call, which fills selectedWeekItems.
     */
    private suspend fun pickAndLoadDate() {
        val onDateSelect = { calendar: Calendar ->
            calendar.moveToWeekStart()

            viewModel.load(LoadCalendarLambda(viewModel, calendar))
        }

        // A failed or cancelled pick leaves the timetable unchanged
        runCatching { parentFragmentManager.showAsyncDatePicker() }.onSuccess { onDateSelect(it) }
    }

    /**
     * Precondition: the view model already holds a loaded Lecturer, because the non-null assertion
     * throws otherwise. The email and mail-button click paths only exist after bindLecturer has
     * run for a model.
     */
    private fun sendEmail() {
        val model = viewModel.liveData.value!!

        sendEmailToUser(requireContext(), parentFragmentManager, model)
    }

    @SuppressLint("SetTextI18n")
    private fun bindLecturer(model: Lecturer) {
        // The coloured initials badge is drawn first and stays as the avatar unless a real photo
        // URL is loaded below.
        setBadge(binding.textViewAvatar, getUserColor(model.userId, requireContext()), model.initials())

        model.avatar?.url?.let { photoUrl ->
            if (!photoUrl.contains("blank-")) {
                Picasso
                    .get()
                    .load(photoUrl)
                    .into(binding.userImageAvatar, /* callback = */ null)

                binding.textViewAvatar.visibility = View.GONE
            }
        }

        binding.textViewEmployeeName.text = model.fullName()

        val position = model.position?.title()

        // Subtitle choice: a user with an empty position and userType 2 gets a gendered student
        // label. Otherwise a non-empty position title is shown. Otherwise the subtitle is hidden.
        if (position.isNullOrEmpty() && model.userType == 2) {
            binding.textViewEmployeeTitle.text =
                if (model.isMale()) {
                    requireContext().getString(R.string.fragment_student_male)
                } else {
                    requireContext().getString(R.string.fragment_student_female)
                }
        } else if (!model.position?.title().isNullOrEmpty()) {
            binding.textViewEmployeeTitle.text = model.position!!.title()
            binding.textViewEmployeeTitle.visibility = View.VISIBLE
        } else {
            binding.textViewEmployeeTitle.visibility = View.GONE
        }

        val studies = model.studies
        val studiesContainer = binding.layoutStudies
        val studiesContainerLayout = studiesContainer.findViewById<LinearLayout>(R.id.layoutStudiesContainer)

        studiesContainerLayout.removeAllViews()

        if (studies.isEmpty()) {
            studiesContainer.visibility = View.GONE
        } else {
            // One row per study. The primary line is the programme name and the secondary line
            // joins status and admission date with ", ".
            for (study in studies) {
                val studyContainer =
                    layoutInflater
                        .inflate(R.layout.fragment_user_info_faculties, studiesContainerLayout, false)

                val textPrimary = studyContainer.findViewById<TextView>(R.id.textViewPrimary)
                val textSecondary = studyContainer.findViewById<TextView>(R.id.textViewSecondary)

                textPrimary.text = study.programme?.name.localizedText()

                // listOfNotNull drops a null status or a missing admission date. So the line may
                // hold two parts, one part, or be empty when both are absent.
                textSecondary.text =
                    TextUtils.join(
                        ", ",
                        listOfNotNull(
                            when (study.status) {
                                ProgrammeStatus.ACTIVE_STUDENT ->
                                    getString(R.string.fragment_user_active_student)

                                ProgrammeStatus.CANCELLED ->
                                    getString(R.string.fragment_user_study_cancelled)

                                // GRADUATED and ALUMNI map to the same graduated string.
                                ProgrammeStatus.GRADUATED -> getString(R.string.fragment_user_graduated)

                                ProgrammeStatus.BEFORE_DIPLOMA ->
                                    getString(R.string.fragment_user_before_diploma)

                                ProgrammeStatus.ALUMNI -> getString(R.string.fragment_user_graduated)

                                null -> null
                            },
                            study.admissionDate?.let {
                                getString(R.string.fragment_user_study_admission, it.toString())
                            },
                        ),
                    )

                val imageViewFaculty = studyContainer.findViewById<ImageView>(R.id.imageViewFaculty)

                // The faculty logo is shown only when a 50x50 photo URL exists; otherwise the
                // image view is hidden so the row collapses.
                val photoUrl = study.programme?.faculty?.logoUrls?.photo50x50

                if (photoUrl != null) {
                    imageViewFaculty.visibility = View.VISIBLE

                    Picasso
                        .get()
                        .load(photoUrl)
                        .into(imageViewFaculty, /* callback = */ null)
                } else {
                    imageViewFaculty.visibility = View.GONE
                }

                studiesContainerLayout.addView(studyContainer)
            }

            studiesContainer.visibility = View.VISIBLE
        }

        if (model.employmentPositions.isEmpty()) {
            binding.layoutEmploymentPositions.visibility = View.GONE
        } else {
            // Only cleared when there are positions to show. When the list is empty the whole
            // section is hidden instead.
            binding.layoutEmploymentPositionsContainer.removeAllViews()

            for (employmentPosition in model.employmentPositions) {
                val employmentPositionsContainer =
                    layoutInflater
                        .inflate(
                            /* resource = */ R.layout.fragment_user_info_faculties,
                            /* root = */ binding.layoutEmploymentPositionsContainer,
                            /* attachToRoot = */ false,
                        )

                // Each employment position reuses the faculties row layout through
                // UserCardBinding: the faculty name goes in nameText and the position name in
                // emailText.
                val positionView = UserCardBinding.bind(employmentPositionsContainer)

                positionView.nameText.text = employmentPosition.facultyName.localizedText()
                positionView.emailText.text = employmentPosition.positionName.localizedText()

                employmentPosition.logoUrl?.let { photoUrl ->
                    positionView.avatar.visibility = View.VISIBLE

                    Picasso
                        .get()
                        .load(photoUrl)
                        .into(positionView.avatar, /* callback = */ null)
                } ?: run {
                    positionView.avatar.visibility = View.GONE
                }

                // The faculty id is stored as the row's tag, falling back to an empty string.
                // onClick reads such String tags and returns early when they are empty, so a row
                // without an id opens nothing.
                positionView.layout.tag = employmentPosition.facultyId ?: ""
                positionView.layout.setOnClickListener(this)

                positionView.layout.setSelectableBackground(requireContext(), true)

                binding.layoutEmploymentPositionsContainer.addView(positionView.root)
            }

            binding.layoutEmploymentPositions.visibility = View.VISIBLE
        }

        val officeHours = model.officeHours.localizedText()

        listOf(
            binding.textViewOfficeHoursText,
            binding.textViewOfficeHours,
            binding.imageViewOfficeHours,
            binding.viewSeparator3,
        ).forEach {
            // Each office-hours view is reset to visible first, then hidden when the localized
            // text is blank. Because of this a later model with office hours shows them again.
            it.visibility = View.VISIBLE
            if (officeHours.isBlank()) it.visibility = View.GONE
        }

        binding.textViewOfficeHours.text = officeHours

        val phoneNumbersContainer = binding.layoutPhoneNumbersContainer

        phoneNumbersContainer.removeAllViews()

        // Each phone gets its own tappable row, handled by EmailSendLambda built with that phone
        // string.
        if (model.phones.isNotEmpty()) {
            for (phone in model.phones) {
                val view =
                    layoutInflater
                        .inflate(R.layout.fragment_common_phone_number, listView, /* attachToRoot = */ false)

                val textPhoneNumber = view.findViewById<TextView>(R.id.textViewPhoneNumber)

                textPhoneNumber.text = phone

                view.setSelectableBackground(requireContext(), true)
                view.setOnClickWithContext(handler = EmailSendLambda(this, phone))
                phoneNumbersContainer.addView(view)
            }
        }

        run {
            val user = model.user

            binding.apply {
                // Mail UI by access level. With NO_ACCESS or NO_EMAIL the button becomes
                // INVISIBLE, keeping its space, while the address row is removed. PLAINTEXT with
                // an address shows it, and a tap goes through sendEmail. REQUIRE_CAPTCHA with an
                // email URL shows a tap-to-reveal text handled by UserEmailClickListener.
                if (user.emailAccess == EmailAccess.NO_ACCESS || user.emailAccess == EmailAccess.NO_EMAIL) {
                    imageButtonMail.visibility = View.INVISIBLE
                    imageViewMail.visibility = View.GONE
                    textViewMail.visibility = View.GONE
                    return@run
                }

                imageButtonMail.visibility = View.VISIBLE
                imageViewMail.visibility = View.VISIBLE
                textViewMail.visibility = View.VISIBLE

                // The mail button is wired for every access level that gets past the hidden case;
                // its click goes to sendEmail via onClick.
                imageButtonMail.setOnClickListener(this@UserDisplayFragment)

                if (user.emailAccess == EmailAccess.PLAINTEXT && !model.email.isNullOrEmpty()) {
                    textViewMail.text = model.email

                    emailContainer.setOnClickListener(this@UserDisplayFragment)
                    emailContainer.setSelectableBackground(requireContext(), true)

                    return@run
                }

                if (user.emailAccess == EmailAccess.REQUIRE_CAPTCHA && user.emailUrl != null) {
                    textViewMail.text = getString(R.string.fragment_user_click_to_see_email)

                    emailContainer.setOnClickListener(UserEmailClickListener(this@UserDisplayFragment, user))
                    emailContainer.setSelectableBackground(requireContext(), true)
                }
            }
        }

        model.homepage.let {
            if (it.isNullOrEmpty()) {
                binding.homepageContainer.visibility = View.GONE
            } else {
                binding.homepageContainer.visibility = View.VISIBLE

                binding.textViewHomepage.text = model.homepage
                binding.homepageContainer.setOnClickListener(this)
                binding.homepageContainer.setSelectableBackground(requireContext(), true)
            }
        }

        // The room row appears only when a room number exists. The text combines the building's
        // postal address (empty if missing) with the number, and a tap opens the building location
        // on a map.
        model.room?.number.let {
            if (it.isNullOrEmpty()) {
                binding.roomContainer.visibility = View.GONE
            } else {
                binding.roomContainer.visibility = View.VISIBLE

                binding.textViewRoomNumber.text =
                    getString(
                        R.string.fragment_employee_room_number,
                        model.room!!.building?.postalAddress ?: "",
                        model.room!!.number!!,
                    )

                binding.roomContainer.setOnClickListener(this)
                binding.roomContainer.setSelectableBackground(requireContext(), true)
            }
        }

        val protocols = model.protocols

        // Protocols are rendered only when the list is non-null and non-empty; otherwise the
        // protocol list is hidden. renderFor needs userId to be non-null.
        if (protocols != null && protocols.isNotEmpty()) {
            binding.protocolList.renderFor(
                protocols,
                model.userId!!,
                parentFragmentManager,
            )
        } else {
            binding.protocolList.visibility = View.GONE
        }

        // Examinee tests are always rendered, with an empty list standing in for a null one.
        binding.examineeTestsList.renderFor(
            model.tests ?: emptyList(),
            model.userId!!,
            parentFragmentManager,
        )

        // The Contact heading is hidden only when all four contact sources are absent: no phones,
        // an email access of null, NO_ACCESS or NO_EMAIL, no homepage, and no room number.
        val hideContactUnits =
            model.phones.isEmpty() &&
                model.user.emailAccess in
                listOf(null, EmailAccess.NO_ACCESS, EmailAccess.NO_EMAIL) &&
                model.homepage.isNullOrEmpty() &&
                model.room?.number.isNullOrEmpty()

        binding.textViewContact.visibility = if (hideContactUnits) View.GONE else View.VISIBLE

        // The coordinated-courses heading and separator follow the list's emptiness; the rows
        // themselves are rebuilt below.
        if (model.coordinatedCourses.isEmpty()) {
            binding.viewSeparator4.visibility = View.GONE
            binding.textViewCoordinatedCoursesText.visibility = View.GONE
        } else {
            binding.viewSeparator4.visibility = View.VISIBLE
            binding.textViewCoordinatedCoursesText.visibility = View.VISIBLE
        }

        val coordinatedCoursesLayout = binding.layoutCoordinatedCourses

        coordinatedCoursesLayout.removeAllViews()

        for (coordinatedCourse in model.coordinatedCourses) {
            val input =
                layoutInflater
                    .inflate(R.layout.fragment_employee_course, binding.layoutCoordinatedCourses, false)

            val courseContainer = input.findViewById<ViewGroup>(R.id.layoutCourseConductedContainer)
            // Course and term ids are stored as view tags, with empty strings when missing.
            // onClick refuses to open a course unless both are non-empty.
            courseContainer.setTag(R.id.course_id, coordinatedCourse.courseId ?: "")
            courseContainer.setTag(R.id.term_id, coordinatedCourse.termId ?: "")
            courseContainer.setOnClickListener(this)

            val tfCourseName = input.findViewById<TextView>(R.id.textViewCourseName)
            tfCourseName.text = coordinatedCourse.courseName.localizedText()

            val tfCourseId = input.findViewById<TextView>(R.id.textViewCourseId)
            tfCourseId.text = coordinatedCourse.courseId ?: ""

            coordinatedCoursesLayout.addView(input)
        }
    }

    /**
     * Makes the tapped tab the only selected one and switches the adapter to that range. It also
     * stores the range in dayRange so the next renderModel keeps it. The date header is refreshed
     * for every range except SELECTED_WEEK, whose header is set by renderModel once the picked
     * week has loaded.
     */
    private fun selectFilter(
        viewFilter: DayRange,
        view: View,
    ) {
        val calendar = Calendar.getInstance()
        val textViewNoActivities = binding.timetableHeader.textViewNoActivities

        binding.timetableHeader.textViewToday.isSelected = false
        binding.timetableHeader.textViewTomorrow.isSelected = false
        binding.timetableHeader.textViewWeek.isSelected = false
        binding.timetableHeader.textViewNextWeek.isSelected = false
        binding.timetableHeader.textViewAnotherWeek.isSelected = false
        view.isSelected = true
        adapter.setDayRange(viewFilter)

        dayRange = viewFilter

        when (viewFilter) {
            DayRange.TODAY -> {
                showDayHeader(calendar)
            }

            DayRange.TOMORROW -> {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                showDayHeader(calendar)
            }

            DayRange.WEEK -> {
                showWeekHeader(calendar)
            }

            DayRange.NEXT_WEEK -> {
                // Adding 7 days moves into next week; showWeekHeader then moves the date to its
                // week start and spans six more days.
                calendar.apply { add(Calendar.DAY_OF_YEAR, 7) }
                showWeekHeader(calendar)
            }

            DayRange.SELECTED_WEEK -> {
            }
        }

        // The no-activities label is shown when the adapter has no items for the chosen range.
        textViewNoActivities.visibility = if (adapter.hasItems(viewFilter)) View.GONE else View.VISIBLE
    }

    private fun showDayHeader(calendar: Calendar) {
        val daysOfWeek = resources.getStringArray(R.array.days_of_week)
        // Calendar numbers days from Sunday = 1 to Saturday = 7, while days_of_week is indexed
        // from Monday. So Monday (2) becomes 0, Saturday (7) becomes 5, and Sunday (1) gives -1,
        // which is mapped to 6.
        val dayOfWeek = (calendar[Calendar.DAY_OF_WEEK] - 2).let { if (it < 0) 6 else it % 7 }
        val stringDay = daysOfWeek[dayOfWeek]

        val textViewSingleDay = binding.timetableHeader.textViewSingleDay
        textViewSingleDay.text = "$stringDay, ${calendar.time.formatDate("dd.MM.yyyy")}"
    }

    /**
     * Mutates the passed calendar: it moves the calendar to the week start, formats it, then
     * advances 6 days for the end date. Callers must pass a calendar they no longer need, and
     * renderModel passes the model's anotherWeekDate directly.
     */
    private fun showWeekHeader(calendar: Calendar) {
        calendar.moveToWeekStart()

        val fromDate = calendar.time.formatDate("dd.MM.yyyy")
        calendar.add(Calendar.DAY_OF_MONTH, 6)
        val toDate = calendar.time.formatDate("dd.MM.yyyy")

        val dateString = resources.getString(R.string.fragment_timetable_week_from, fromDate, toDate)
        binding.timetableHeader.textViewSingleDay.text = dateString
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onClick(view: View) {
        when (view.id) {
            // The Today and Next-week tabs also scroll the tab strip to its left or right edge so
            // the selected tab stays in view.
            R.id.textViewToday -> {
                selectFilter(DayRange.TODAY, view)
                binding.timetableHeader.horizontalScrollView.fullScroll(View.FOCUS_LEFT)
            }

            R.id.textViewTomorrow -> {
                selectFilter(DayRange.TOMORROW, view)
            }

            R.id.textViewWeek -> {
                selectFilter(DayRange.WEEK, view)
            }

            R.id.textViewNextWeek -> {
                selectFilter(DayRange.NEXT_WEEK, view)
                binding.timetableHeader.horizontalScrollView.fullScroll(View.FOCUS_RIGHT)
            }

            R.id.textViewAnotherWeek -> {
                selectFilter(DayRange.SELECTED_WEEK, view)
                // The tab switches to SELECTED_WEEK at once, then the date picker runs in a
                // coroutine on the main thread. A picked date triggers a load and re-render.
                GlobalScope.launch(Dispatchers.Main) { pickAndLoadDate() }
            }

            R.id.imageButtonCalendar -> {
                // The tapped calendar button carries its timetable activity as its tag. The event
                // title is course and class type, and the location is faculty and room. Start and
                // end times are parsed with 0 passed as the fallback.
                val timetableListItemActivity = view.tag as TimetableListItemActivity?

                if (timetableListItemActivity != null) {
                    openCalendarInsert(
                        "${timetableListItemActivity.courseName} - ${timetableListItemActivity.classtypeName}",
                        "${timetableListItemActivity.facultyName} - ${timetableListItemActivity.roomNumber}",
                        timetableListItemActivity.startTime.parseDateMillis(0L),
                        timetableListItemActivity.endTime.parseDateMillis(0L),
                        requireContext(),
                    )
                }
            }

            R.id.textViewCourseName -> {
                val courseId = view.getTag(R.id.course_id) as String?
                val termId = view.getTag(R.id.term_id) as String?
                if (courseId.isNullOrEmpty() || termId.isNullOrEmpty()) return

                val courseFragment =
                    CourseFragment().apply {
                        val bundle =
                            Bundle().apply {
                                putString("COURSE_ID", courseId)
                                putString("TERM_ID", termId)
                            }

                        arguments = bundle
                    }

                addFragment(
                    courseFragment,
                    parentFragmentManager,
                )
            }

            // Coordinated-course rows from bindLecturer land here and open CourseFragment with
            // COURSE_ID and TERM_ID arguments. The textViewCourseName branch above does the same
            // for views carrying the same tags.
            R.id.layoutCourseConductedContainer -> {
                val courseId = view.getTag(R.id.course_id) as String?
                val termId = view.getTag(R.id.term_id) as String?
                if (courseId.isNullOrEmpty() || termId.isNullOrEmpty()) return

                val courseFragment =
                    CourseFragment().apply {
                        val bundle =
                            Bundle().apply {
                                putString("COURSE_ID", courseId)
                                putString("TERM_ID", termId)
                            }

                        arguments = bundle
                    }

                addFragment(
                    courseFragment,
                    parentFragmentManager,
                )
            }

            R.id.layoutLocation -> {
                // Opens the unit screen for the faculty id held in the view's String tag; an empty
                // or null tag does nothing.
                val facultyId = view.tag as String?
                if (facultyId.isNullOrEmpty()) return

                val unitFragment =
                    UnitFragment().apply {
                        arguments = Bundle().apply { putString("UNIT_ID", facultyId) }
                    }

                addFragment(
                    unitFragment,
                    parentFragmentManager,
                )
            }

            R.id.imageButtonLocation -> {
                // Coordinates come from Float tags on the view. A position of exactly (0, 0) is
                // treated as having no location, and the map is not opened.
                val latitude = view.getTag(R.id.latitude) as Float
                val longitude = view.getTag(R.id.longitude) as Float

                if (!(latitude == 0f && longitude == 0f)) {
                    openMapLocation(latitude, longitude, description = "", requireContext())
                }
            }

            R.id.emailContainer, R.id.imageButtonMail -> sendEmail()

            R.id.homepageContainer -> {
                // When the model or homepage is null, the return inside the elvis leaves onClick
                // without opening anything.
                openUrl(viewModel.liveData.value?.homepage ?: return, requireContext())
            }

            R.id.roomContainer -> {
                // Needs a loaded model whose room has a building with a location; otherwise the
                // tap is ignored. The postal address, if any, is passed as the map description.
                val location = viewModel.liveData.value?.room?.building?.location ?: return

                openMapLocation(
                    location.latitude,
                    location.longitude,
                    description = viewModel.liveData.value?.room?.building?.postalAddress ?: "",
                    requireContext(),
                )
            }
        }
    }

    /**
     * Called for each new model. It empties all five adapter lists, redraws the header for the
     * remembered dayRange, and rebuilds today, tomorrow, current-week, next-week and selected-week
     * items from the model. Then it applies the timetable feature switch and binds the profile.
     */
    override fun renderModel(model: Lecturer) {
        with(adapter) {
            listOf(todayItems, tomorrowItems, weekItems, nextWeekItems, selectedWeekItems)
                .forEach { it.clear() }

            setDayRange(dayRange)
        }

        val calendar = Calendar.getInstance()

        when (dayRange) {
            DayRange.TODAY -> {
                showDayHeader(calendar)
            }

            DayRange.TOMORROW -> {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                showDayHeader(calendar)
            }

            DayRange.WEEK -> {
                showWeekHeader(calendar)
            }

            DayRange.NEXT_WEEK -> {
                calendar.apply { add(Calendar.DAY_OF_YEAR, 7) }
                showWeekHeader(calendar)
            }

            DayRange.SELECTED_WEEK -> {
            }
        }

        // A null timetable is treated as empty, so every list ends up empty and the no-activities
        // label shows.
        val timetable = model.timetable ?: emptyList()

        val dateTodayCalendar = TimetableUtils.todayCalendar()

        val matchingActivitiesToday =
            timetable.filter { TimetableUtils.matchesDate(it, dateTodayCalendar.time) }

        // Each matching activity adds two items: a separator holding its formatted time range
        // (empty if formatting yields null) followed by the activity row.
        for (activityModel in matchingActivitiesToday) {
            val timeRangeString =
                formatTimeRange(activityModel.startTime, activityModel.endTime) ?: ""

            adapter.todayItems.add(TimetableListItemSeparator(timeRangeString))
            adapter.notifyDataSetChanged()
            adapter.todayItems.add(TimetableListItemActivity(activityModel))
            adapter.notifyDataSetChanged()
        }

        val dateTomorrowCalendar = TimetableUtils.todayCalendar().apply { add(Calendar.DAY_OF_MONTH, 1) }

        val matchingActivitiesTomorrow =
            timetable.filter {
                TimetableUtils.matchesDate(it, dateTomorrowCalendar.time)
            }

        for (activityModel in matchingActivitiesTomorrow) {
            val timeRangeString =
                formatTimeRange(activityModel.startTime, activityModel.endTime) ?: ""

            adapter.tomorrowItems.add(TimetableListItemSeparator(timeRangeString))
            adapter.notifyDataSetChanged()
            adapter.tomorrowItems.add(TimetableListItemActivity(activityModel))
            adapter.notifyDataSetChanged()
        }

        val daysOfWeek = resources.getStringArray(R.array.days_of_week)

        // The current week's activities come from groupCurrentWeek, indexed 0 to 6 in days_of_week
        // order. A day-name separator is added only for days that have activities, followed by
        // each activity.
        for (day in 0..6) {
            if (TimetableUtils.groupCurrentWeek(timetable)[day].isNotEmpty()) {
                adapter.weekItems.add(TimetableListItemSeparator(daysOfWeek[day]))
                adapter.notifyDataSetChanged()

                for (activityModel in TimetableUtils.groupCurrentWeek(timetable)[day]) {
                    adapter.weekItems.add(TimetableListItemActivity(activityModel))
                    adapter.notifyDataSetChanged()
                }
            }
        }

        for (day in 0..6) {
            if (TimetableUtils.groupNextWeek(timetable)[day].isNotEmpty()) {
                adapter.nextWeekItems.add(TimetableListItemSeparator(daysOfWeek[day]))
                adapter.notifyDataSetChanged()

                for (activityModel in TimetableUtils.groupNextWeek(timetable)[day]) {
                    adapter.nextWeekItems.add(TimetableListItemActivity(activityModel))
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // The selected week uses the model's loaded week and its date. The current time stands in
        // when no week has been picked yet.
        val anotherWeekTimetable = model.anotherWeekTimetable ?: emptyList()
        val anotherWeekDate = model.anotherWeekDate ?: Calendar.getInstance()
        val anotherWeekListItems = mutableListOf<TimetableListItem>()
        val timetableForSelectedWeek = mutableListOf<List<ActivityModel>>()

        // The date is cloned before moving to the week start, so the model's calendar is not
        // changed by the day-by-day walk below.
        val startCalendar =
            (anotherWeekDate.clone() as Calendar).apply {
                moveToWeekStart()
            }

        // Builds seven buckets: bucket d holds the activities matching the week start plus d days.
        // For example, bucket 2 is the third day of the picked week.
        for (day in 0..6) {
            timetableForSelectedWeek +=
                anotherWeekTimetable.filter {
                    TimetableUtils.matchesDate(it, startCalendar.time)
                }

            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        for (day in 0..6) {
            if (timetableForSelectedWeek[day].isNotEmpty()) {
                anotherWeekListItems.add(TimetableListItemSeparator(daysOfWeek[day]))

                for (activityModel in timetableForSelectedWeek[day]) {
                    anotherWeekListItems.add(TimetableListItemActivity(activityModel))
                }
            }
        }

        // Unlike the other lists, the selected-week items are built off to the side and then
        // swapped in with a single change notification.
        with(adapter.selectedWeekItems) {
            clear()
            addAll(anotherWeekListItems)
        }

        adapter.notifyDataSetChanged()

        // The week header for SELECTED_WEEK is drawn here, because selectFilter leaves it blank
        // until the picked week has loaded.
        if (dayRange == DayRange.SELECTED_WEEK) {
            showWeekHeader(model.anotherWeekDate ?: Calendar.getInstance())
        }

        // With the timetable feature disabled or a timetableState of 0, the tab header, title and
        // separator are hidden. The adapter lists are still filled.
        if (!timetableEnabled || model.timetableState == 0) {
            binding.timetableHeader.root.visibility = View.GONE
            binding.textViewTimetableText.visibility = View.GONE
            binding.viewSeparator5.visibility = View.GONE
        }

        binding.timetableHeader.textViewNoActivities.visibility =
            if (adapter.hasItems(dayRange)) View.GONE else View.VISIBLE

        // The profile is bound last, after the timetable lists are ready.
        bindLecturer(model)
    }
}
