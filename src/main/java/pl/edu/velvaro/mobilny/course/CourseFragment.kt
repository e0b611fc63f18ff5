/*
 * Shows one course's details from a CourseModel: name, faculty, description, homepage,
 * coordinators, lecturers, attributes and a weekly timetable. createMainView inflates the binding
 * and wires the description toggle and the three week choosers. renderModel fills every section
 * and draws the current week from the model's own timetable. Choosing next week or another week
 * goes through loadTimetable, which fetches that week's activities and building locations, groups
 * them by weekday and hands the seven lists to showTimetable. Rows built at runtime store their
 * payload in view tags, and the shared onClick dispatches on the view id and reads those tags
 * back.
 */
package pl.edu.velvaro.mobilny.course

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.calendar.distinctBuildingIds
import app.calendar.formatDate
import app.calendar.formatTimeRange
import app.calendar.getDayOfWeekIndex
import app.calendar.getUserColor
import app.calendar.localizedText
import app.calendar.moveToWeekStart
import app.calendar.openCalendarInsert
import app.calendar.openMapLocation
import app.calendar.openUrl
import app.calendar.parseDateMillis
import app.calendar.setOnClickWithContext
import app.calendar.showAsyncDatePicker
import app.course.ui.CollapseAnimationListener
import app.course.ui.CourseGroupOpener
import app.course.ui.CourseUnitOpener
import app.course.ui.ExpandAnimationListener
import app.course.model.ActivityModel
import app.course.model.CourseModel
import app.university.binding.CourseBinding
import app.usos.models.Lecturer
import app.ui.CollapseAnimation
import app.ui.DatePickCancelledException
import app.ui.ExpandAnimation
import app.ui.addFragment
import app.ui.fromHtml
import app.ui.sendEmailToUser
import app.ui.setSelectableBackground
import app.ui.showSnackbarDefault
import app.ui.showSnackbarRes
import app.viewmodel.Timestamped
import de.hdodenhof.circleimageview.CircleImageView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBuildingsLocations
import pl.edu.velvaro.mobilny.usosapi.getCourseTimetable
import com.squareup.picasso.Picasso
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The fragment is its own click listener for the homepage, person, mail, calendar and location
 * views. The CourseViewModel type parameter supplies viewModel, whose live data is read again by
 * the This week chooser and by onClick.
 */
class CourseFragment : UsosFragment<CourseModel, CourseViewModel>(CourseViewModel::class),
        View.OnClickListener {
    override val toolbarTitleRes = R.string.fragment_group_course
    override val navItemId = R.id.nav_none

    /**
     * Set in createMainView and read by every other method; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CourseBinding

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        // Inflated attached to the container, so root is already in the hierarchy when it is
        // returned below.
        binding = CourseBinding.inflate(inflater, container, true)

        binding.apply {
            scrollView.isSmoothScrollingEnabled = true
            val descriptionViews = listOf(textViewCourseDescription,
                    textViewCourseDescriptionShort,
                    btnMoreDescription)

            // The full text, the short text and the more button all run the same toggle, so
            // tapping any of them expands or collapses the description.
            descriptionViews.forEach { view ->
                view.setOnClickListener(this@CourseFragment::toggleExpand)
            }

            // This week redraws from the timetable already held in the view model, with no network
            // call; nothing happens while no model has arrived.
            binding.timetableChooserWeek.setOnClickWithContext {
                viewModel.liveData.value?.let { courseModel ->
                    showTimetable(
                            activities = courseModel.timetable,
                            selectedView = R.id.timetableChooserWeek,
                            calendar = Calendar.getInstance(),
                    )
                }
            }
            // These blocks are suspending lambdas, so loadTimetable runs to completion between
            // setting isRefreshing on and off. The calendar is moved seven days ahead of now, and
            // loadTimetable then snaps it to that week's start.
            binding.timetableChooserNextWeek.setOnClickWithContext {
                isRefreshing = true
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, 7)
                loadTimetable(calendar, R.id.timetableChooserNextWeek)
                isRefreshing = false
            }
            binding.timetableChooserAnotherWeek.setOnClickWithContext {
                try {
                    // Cancelling the picker throws DatePickCancelledException, which is swallowed
                    // below, so a cancelled pick leaves the refresh flag and the shown week
                    // untouched.
                    val calendar = parentFragmentManager.showAsyncDatePicker()
                    isRefreshing = true
                    loadTimetable(calendar, R.id.timetableChooserAnotherWeek)
                    isRefreshing = false
                } catch (e: DatePickCancelledException) {
                }
            }

            return root
        }
    }

    /**
     * Expands when the more button is visible and collapses otherwise. Either way it animates the
     * full description's height over 300 ms between the short view's height and the full text's
     * measured height.
     */
    private fun toggleExpand(view: View) {
        binding.apply {
            val clickable = listOf(
                    textViewCourseDescription,
                    textViewCourseDescriptionShort,
                    btnMoreDescription)
            // Disabled so that a second tap cannot start a competing animation mid-way; the same
            // list is handed to the animation listener.
            clickable.forEach {
                it.isClickable = false
            }

            if (btnMoreDescription.visibility == View.VISIBLE) {
                // Starting from the short view's height lets the switch from short to full text
                // begin at the size already on screen.
                val startHeight = textViewCourseDescriptionShort.measuredHeight
                val animationListener = CollapseAnimationListener(this@CourseFragment, clickable)
                // Measure the full description at the container's width with unbounded height
                textViewCourseDescription.measure(
                        View.MeasureSpec.makeMeasureSpec(layoutDescriptionContainer.width,
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.UNSPECIFIED)
                val targetHeight = textViewCourseDescription.measuredHeight
                // The height is pinned to the start value before the view becomes visible, so it
                // does not appear at full size before the animation runs.
                textViewCourseDescription.layoutParams.height = startHeight
                textViewCourseDescription.visibility = View.VISIBLE
                val animation: Animation =
                        ExpandAnimation(textViewCourseDescription, startHeight, targetHeight)
                animation.setAnimationListener(animationListener)
                animation.duration = 300
                textViewCourseDescription.startAnimation(animation)

                // INVISIBLE, unlike GONE, keeps the short view in layout and measured, so its
                // measuredHeight stays valid as the later collapse target.
                textViewCourseDescriptionShort.visibility = View.INVISIBLE
            } else {
                val targetHeight = textViewCourseDescriptionShort.measuredHeight
                val animationListener = ExpandAnimationListener(this@CourseFragment, clickable)
                // Collapse runs from the full view's last measured height down to the short view's
                // height; which views stay visible afterwards is left to the listener.
                val initialHeight = textViewCourseDescription.measuredHeight
                val animation: Animation =
                        CollapseAnimation(textViewCourseDescription, initialHeight, targetHeight)
                animation.setAnimationListener(animationListener)
                animation.duration = 300
                textViewCourseDescription.startAnimation(animation)
            }
        }
    }

    /**
     * Builds one person row for the coordinator or lecturer list: an avatar or initials, the full
     * name and the position title. It also sets tags that onClick reads back.
     */
    @SuppressLint("SetTextI18n")
    fun createUserView(user: Lecturer, viewGroup: ViewGroup): View {
        val userView = layoutInflater.inflate(
                R.layout.fragment_common_item_lecturer,
                viewGroup,
                false)

        val circleImage = userView.findViewById<CircleImageView>(R.id.circleImageViewUser)
        val userName = userView.findViewById<TextView>(R.id.textViewUserName)
        val titles = userView.findViewById<TextView>(R.id.textViewUserTitle)
        val layout = userView.findViewById<RelativeLayout>(R.id.layoutUser)
        val mailButton = userView.findViewById<ImageButton>(R.id.imageButtonUserMail)
        val avatar = userView.findViewById<TextView>(R.id.textViewAvatar)

        // With no URL, or a URL containing "blank-", the row shows initials on a circle tinted by
        // getUserColor from the user id. The avatar's background must be a GradientDrawable, or
        // the cast throws ClassCastException.
        if (user.avatar?.url == null || user.avatar.url.contains("blank-")) {
            avatar.text = user.initials()
            (avatar.background as GradientDrawable).setColor(getUserColor(user.id, requireContext()))
            circleImage.visibility = View.INVISIBLE
            avatar.visibility = View.VISIBLE
        } else {
            // Picasso loads the image asynchronously into the circle view, resized to 40x40 pixels
            // and without the fade-in.
            Picasso.get().load(user.avatar.url).also {
                it.noFade()
                it.resize(40, 40)
                it.into(circleImage, null)
            }

            circleImage.visibility = View.VISIBLE
            avatar.visibility = View.GONE
        }

        // Null name parts are dropped, so first name X with no last name shows just "X", with no
        // trailing space.
        userName.text = TextUtils.join(" ", listOfNotNull(
                user.firstName,
                user.lastName
        ))
        // onClick opens the user screen from this tag and ignores an empty one, so a user without
        // an id gets a row that does nothing when tapped.
        layout.tag = user.id.orEmpty()
        titles.text = user.position?.title()
        // The whole Lecturer is stored so that onClick can pass it to sendEmailToUser.
        mailButton.tag = user
        mailButton.setOnClickListener(this)

        layout.setOnClickListener(this)
        layout.setSelectableBackground(requireContext(), true)

        return userView
    }

    /**
     * Fills every section from the model and ends by drawing the current week from model.timetable
     * with This week selected.
     */
    override fun renderModel(model: CourseModel) {
        model.let {
            binding.apply {
                // A non-null homepage is shown here, but the check further down hides the
                // container again when homepageUrlOrDefault yields an empty string.
                if (it.homepageUrl !== null) {
                    layoutHomepageContainer.tag = it.homepageUrlOrDefault("")
                    layoutHomepageContainer.visibility = View.VISIBLE
                    textViewHomepage.visibility = View.VISIBLE
                    textViewHomepage.text = it.homepageUrlOrDefault("")
                    layoutHomepageContainer.setOnClickListener(this@CourseFragment)
                    layoutHomepageContainer.setSelectableBackground(requireContext(), true)
                }

                textViewCourseName.text = it.name.localizedText()
                textViewCourseId.text = it.id.orEmpty()
                textViewFacultyName.text = it.facultyName.localizedText()
                // Tapping the faculty row opens the course unit through CourseUnitOpener, given
                // the current model.
                facultyNameContainer.setOnClickWithContext { v ->
                    CourseUnitOpener(this, v, this@CourseFragment, it).open() }
                facultyNameContainer.setSelectableBackground(requireContext(), true)
                layoutDescriptionContainer.visibility = View.VISIBLE

                val prepareDescription = it.description.localizedText()
                val prepareShortDescription = it.shortDescription.localizedText()

                // The full description wins, and the short one is used only when the full one is
                // empty; both text views get the same text. When both are empty, the whole block
                // and its separator are hidden.
                if (prepareDescription.isNotEmpty()) {
                    //In case of html text
                    var description: CharSequence = prepareDescription
                    // Any run of characters between angle brackets counts as HTML: "a <b>x</b>"
                    // goes through fromHtml, while "a < b" has no closing bracket and is shown as
                    // typed.
                    if (prepareDescription.contains("<.+>".toRegex())) {
                        description = fromHtml(prepareDescription)
                    }

                    val descriptionViews = listOf(textViewCourseDescription, textViewCourseDescriptionShort)
                    for (descriptionView in descriptionViews) {
                        descriptionView.text = description
                    }
                } else if (prepareShortDescription.isNotEmpty()) {
                    var shortDescription: CharSequence = prepareShortDescription
                    if (prepareShortDescription.contains("<.+>".toRegex())) {
                        shortDescription = fromHtml(prepareShortDescription)

                    }
                    val descriptionViews = listOf(textViewCourseDescription, textViewCourseDescriptionShort)
                    for (descriptionView in descriptionViews) {
                        descriptionView.text = shortDescription
                    }
                } else {
                    layoutDescriptionContainer.visibility = View.GONE
                    viewSeparator4.visibility = View.GONE
                }

                if (it.homepageUrlOrDefault("").isEmpty()) {
                    layoutHomepageContainer.visibility = View.GONE
                }

                // Both headings are formatted with the course term name.
                textViewCoordinator.text = getString(R.string.fragment_course_coordinator,
                        it.courseTermName.localizedText())
                textViewLecturers.text = getString(R.string.fragment_course_lecturers,
                        it.courseTermName.localizedText())

                // Each call starts from empty containers, since addView below only appends;
                // without this, a second render would duplicate every row.
                layoutCoordinatorsContainer.removeAllViews()
                layoutLecturersContainer.removeAllViews()
                layoutAttributesContainer.removeAllViews()

                // The coordinators heading hides when the list is empty; the lecturers block below
                // also hides its separator.
                if (it.coordinators.isEmpty()) {
                    textViewCoordinator.visibility = View.GONE
                } else {
                    textViewCoordinator.visibility = View.VISIBLE
                }

                it.coordinators.forEach { coordinator ->
                    layoutCoordinatorsContainer.addView(
                            createUserView(coordinator, layoutCoordinatorsContainer))
                }

                if (it.lecturers.isEmpty()) {
                    textViewLecturers.visibility = View.GONE
                    viewSeparator6.visibility = View.GONE
                } else {
                    textViewLecturers.visibility = View.VISIBLE
                    viewSeparator6.visibility = View.VISIBLE
                }

                it.lecturers.forEach { lecturer ->
                    layoutLecturersContainer.addView(
                            createUserView(lecturer, layoutLecturersContainer))
                }

                it.attributes.forEach { attribute ->
                    val attributeView = layoutInflater.inflate(
                            R.layout.fragment_course_attribute,
                            layoutAttributesContainer,
                            false)
                    val attributeName = attributeView
                            .findViewById<TextView>(R.id.textViewAttributeName)
                    val attributeValue = attributeView
                            .findViewById<TextView>(R.id.textViewAttributeValue)

                    attributeName.text = attribute.name.localizedText()

                    // A missing alternative names list is treated as empty.
                    val alternativeNames = attribute.alternativeNames.orEmpty()
                    // Alternative names are joined with a blank line between them: names A and B
                    // give A, an empty line, then B. A single name is shown alone, and no names
                    // give empty text.
                    attributeValue.text = alternativeNames.fold(
                            "",
                            { acc, alternativeName ->
                                if (acc.isNotEmpty() && alternativeNames.size > 1) {
                                    acc + "\n\n" + alternativeName.localizedText()
                                } else {
                                    acc + alternativeName.localizedText()
                                }
                            })

                    layoutAttributesContainer.addView(attributeView)
                }

                val timetable = it.timetable
                showTimetable(timetable, R.id.timetableChooserWeek, Calendar.getInstance())
            }
        }
    }

    /**
     * Fetches one week's activities for the course and term in the fragment arguments and draws
     * them. The calendar is first moved to its week start, and that same calendar goes on to
     * showTimetable. An authentication failure logs out through MainActivity instead.
     */
    suspend fun loadTimetable(calendar: Calendar, selectedWeek: Int) {
        calendar.moveToWeekStart()

        // Missing arguments become empty strings and are still sent to getCourseTimetable.
        val courseId = arguments?.getString("COURSE_ID").orEmpty()
        val termId = arguments?.getString("TERM_ID").orEmpty()

        try {
            val startDate = calendar.time.formatDate()
            val timetable = getCourseTimetable(courseId, termId, startDate)

            // Building locations are fetched once, for all distinct building ids in the week, and
            // then joined into each ActivityModel.
            val activities = timetable.distinctBuildingIds().let {
                with(getBuildingsLocations(it)) {
                    ActivityModel.fromTimetable(timetable, this)
                }
            }
            val activitiesInDays = mutableListOf<List<ActivityModel>>()

            // Start dates are parsed with this pattern. A null start or a ParseException counts as
            // no match for that day, so such an activity appears under no day at all.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val cal = Calendar.getInstance()

            // Builds exactly seven lists, one per index from 0 to 6, and scans all activities for
            // each. A list's position is the getDayOfWeekIndex value, which showTimetable uses to
            // pick the day name from days_of_week. For example, an activity whose start gives
            // index 2 lands in list 2 and shows under the third name in that array.
            for (dayOfWeek in 0..6) {
                val activitiesInDay = mutableListOf<ActivityModel>()
                for (activity in activities) {
                    val activityDayOfWeek = try {
                        activity.startDate?.let {
                            // One Calendar instance is reused for every parse; only its day index
                            // is read before the next parse overwrites it.
                            cal.time = format.parse(it)!!
                            cal.getDayOfWeekIndex() == dayOfWeek
                        } ?: false
                    } catch (e: ParseException) {
                        false
                    }
                    if (activityDayOfWeek) {
                        activitiesInDay += activity
                    }
                }
                activitiesInDays += activitiesInDay
            }

            showTimetable(activitiesInDays, selectedWeek, calendar)
        } catch (e: ApiAuthenticationException) {
            (activity as MainActivity?)?.logout()
        } catch (e: ApiException) {
            // Technical breaks and failure responses get fixed messages. Any other ApiException
            // shows its own message, or the generic error when it has none.
            when (e) {
                is ApiFailureException -> {
                    showSnackbarRes(binding.root, R.string.message_response_error)
                }
                is ApiTechnicalBreakException -> {
                    showSnackbarRes(binding.root, R.string.technical_break)
                }
                else -> {
                    binding.root.showSnackbarDefault(e.message
                            ?: requireContext().resources.getString(
                                    R.string.message_response_error))
                }
            }
        }
    }

    /**
     * Draws a week given as per-day lists, indexed like the days_of_week array. It marks the
     * chosen week button and writes the week range from calendar, which it moves in place.
     */
    fun showTimetable(
            activities: List<List<ActivityModel>>,
            selectedView: Int,
            calendar: Calendar) {

        // requireContext and the inflater would fail on a fragment that is removed or not
        // attached, which can happen when a timetable arrives after the user has left.
        if (isRemoving || isDetached || !isAdded) {
            return
        }

        // Timetable views show only when the Timetable module feature is enabled and a TERM_ID
        // argument exists. Otherwise everything below still runs, but on hidden views.
        val tt = FeaturesChecker.isEnabled(Feature.Module.Timetable)

        binding.apply {
            listOf(
                    textViewTimetableText,
                    timetableChooser,
                    textViewWeekRange,
                    textViewNoActivities,
                    layoutTimetableContainer
            ).forEach { view ->
                if (arguments?.getString("TERM_ID") != null
                        && tt
                )
                    view.visibility = View.VISIBLE
                else
                    view.visibility = View.GONE
            }

            layoutTimetableContainer.removeAllViews()

            // At most one chooser is selected; an id matching none of the three leaves all of them
            // unselected.
            timetableChooserWeek.isSelected = selectedView == R.id.timetableChooserWeek
            timetableChooserNextWeek.isSelected = selectedView == R.id.timetableChooserNextWeek
            timetableChooserAnotherWeek.isSelected = selectedView == R.id.timetableChooserAnotherWeek

            for (day in activities.indices) {
                val activitiesInDay = activities[day]
                // Days without activities get no header, so only days that have activities appear.
                if (activitiesInDay.isEmpty()) {
                    continue
                }
                val dayOfWeek = layoutInflater.inflate(
                        R.layout.fragment_course_day_of_week,
                        layoutTimetableContainer,
                        false) as TextView
                dayOfWeek.text = requireContext().resources.getStringArray(R.array.days_of_week)[day]

                layoutTimetableContainer.addView(dayOfWeek)

                for (activity in activitiesInDay) {
                    val activityView = layoutInflater.inflate(
                            R.layout.fragment_course_activity,
                            layoutTimetableContainer,
                            false)

                    val activityTime =
                            activityView.findViewById<TextView>(R.id.textViewActivityTime)
                    val groupRoom =
                            activityView.findViewById<TextView>(R.id.textViewRoomNumber)
                    val groupRoomBuild =
                            activityView.findViewById<TextView>(R.id.textViewFaculty)
                    val locationButton =
                            activityView.findViewById<ImageButton>(R.id.imageButtonLocation)
                    val classType =
                            activityView.findViewById<RelativeLayout>(R.id.layoutClassType)
                    val calendarButton =
                            activityView.findViewById<ImageButton>(R.id.imageButtonCalendar)

                    // A missing start or end is passed on as an empty string.
                    activityTime.text = formatTimeRange(
                            activity.startDate ?: "",
                            activity.endDate ?: "")

                    activityView.findViewById<TextView>(R.id.textViewClassType).text =
                            activity.classTypeName.localizedText()
                    activityView.findViewById<TextView>(R.id.textViewGroupNumber).text =
                            "${requireContext().resources.getString(R.string.fragment_course_group_text)} ${activity.groupNumber ?: ""}"

                    // The whole activity rides on the tag so that onClick can build the calendar
                    // entry from it.
                    calendarButton.setOnClickListener(this@CourseFragment)
                    calendarButton.tag = activity
                    classType.setOnClickWithContext { v ->
                        CourseGroupOpener(this, v, this@CourseFragment, activity).open() }

                    // Location data goes into keyed tags. With no location, or no coordinates, 0.0
                    // is stored, and onClick then skips opening the map.
                    activity.activityLocation?.let {
                        groupRoom.text = requireContext().resources.getString(
                                R.string.fragment_timetable_room_number,
                                it.roomNumber ?: ""
                        )
                        groupRoomBuild.text =
                                it.name.localizedText()
                        locationButton.setTag(R.id.text, it.name.localizedText())
                        locationButton.setTag(R.id.latitude, it.location?.latitude ?: 0.0f)
                        locationButton.setTag(R.id.longitude, it.location?.longitude ?: 0.0f)
                    } ?: run {
                        groupRoom.text = ""
                        groupRoomBuild.text = ""
                        locationButton.setTag(R.id.text, "")
                        locationButton.setTag(R.id.latitude, 0.0f)
                        locationButton.setTag(R.id.longitude, 0.0f)
                    }

                    locationButton.setOnClickListener(this@CourseFragment)

                    layoutTimetableContainer.addView(activityView)
                }
            }

            // Children are counted after the loop, so the empty message shows only when every day
            // list was empty.
            textViewNoActivities.visibility = if (layoutTimetableContainer.childCount == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Week range text
            textViewWeekRange.text =
                    with(calendar) {
                        // This mutates the caller's calendar: it snaps to the week start, then
                        // moves six days ahead. The range therefore spans seven days, counting
                        // both ends.
                        moveToWeekStart()
                        val startDateText = time.formatDate()
                        add(Calendar.DATE, 6)
                        val endDateText = time.formatDate()
                        getString(R.string.fragment_timetable_week_from,
                                startDateText,
                                endDateText)
                    }
        }
    }

    /**
     * Dispatches by view id for every view that registered this fragment; each branch reads the
     * payload that its row builder placed in the tags.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageButtonCalendar -> {
                (v.tag as ActivityModel?)?.let {
                    // The !! assumes the view model holds a course whenever a calendar button is
                    // tapped. For course C, class type L and group 3, the title is "C - L, "
                    // followed by the group label and "3".
                    val title = viewModel.liveData.value!!.name.localizedText() + " - " +
                            it.classTypeName.localizedText() + ", " +
                            requireContext().resources
                                    .getString(R.string.fragment_course_group_text) +
                            " ${it.groupNumber ?: ""}"
                    // The description is the building name and room number, or empty when the
                    // activity has no location.
                    val description = if (it.activityLocation != null) {
                        it.activityLocation?.name.localizedText() + " - " + (it.activityLocation?.roomNumber
                                ?: "")
                    } else {
                        ""
                    }
                    // Dates that cannot be parsed fall back to 0L.
                    openCalendarInsert(title, description, it.startDate.parseDateMillis(0L),
                            it.endDate.parseDateMillis(0L), requireContext())
                }
            }
            R.id.imageButtonLocation -> {
                val latitude = v.getTag(R.id.latitude) as Float
                val longitude = v.getTag(R.id.longitude) as Float
                val name = v.getTag(R.id.text) as String
                // A coordinate equal to 0.0 counts as no location, so the map does not open. This
                // matches the 0.0 stored by showTimetable for activities without coordinates.
                if (latitude != 0.0f && longitude != 0.0f) {
                    openMapLocation(latitude, longitude, name, requireContext())
                }
            }
            R.id.layoutHomepageContainer -> {
                val url = v.tag as String?
                if (url !== null) {
                    openUrl(url, requireContext())
                }
            }
            R.id.layoutUser -> {
                // Rows built from users without an id carry an empty tag and are skipped here.
                val userId = v.tag as String?
                if (userId !== null && userId.isNotEmpty()) {
                    UserDisplayFragment().apply {
                        arguments = Bundle().apply {
                            putString("USER_ID", userId)
                        }
                    }.let { addFragment(it, parentFragmentManager) }
                }
            }
            R.id.imageButtonUserMail -> {
                (v.tag as Lecturer?)?.let {
                    sendEmailToUser(requireContext(), parentFragmentManager, it)
                }
            }
        }
    }

}
