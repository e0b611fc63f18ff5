/*
 * Shows a calendar of the user's entries for one chosen source, either a faculty from the model or
 * the user's own registrations, and lists the entries of a tapped day. renderModel builds one
 * radio button per faculty plus a registrations button and checks the first one. The radio
 * listener records the choice in calendarRange, clears cached data and enables the calendar view.
 * The calendar view then calls loadEvents for each date range; it spreads entries over their days,
 * caches them in calendarRange.entriesByDate and returns icons and colours per day. onDateSelected
 * reads that cache, so it shows only days already loaded for the current source.
 */
package pl.edu.velvaro.mobilny.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.CalendarCallback
import app.calendar.clearTime
import app.calendar.getCalendarColor
import app.calendar.getCalendarIcon
import app.calendar.getLocalizedText
import app.calendar.parseCalendarDate
import app.calendar.model.CalendarEntryAdapter
import app.calendar.model.CalendarModel
import app.calendar.model.CalendarState
import app.calendar.model.ClearAdapterCallback
import app.calendar.model.CollapseListAnimatorListener
import app.calendar.model.FadeInListAnimationListener
import app.university.binding.FragmentCalendarBinding
import app.ui.ExpandAnimation
import app.ui.showSnackbarDefault
import app.ui.showSnackbarRes
import pl.fendetra.colorfulcalendar.AsyncCalendarView
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.calendar.CalendarEntry
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import java.util.Calendar

class CalendarFragment : UsosFragment<CalendarModel, CalendarViewModel>(CalendarViewModel::class), CalendarCallback.EventLoadListener, AsyncCalendarView.EventLoadHandler {

    override val toolbarTitleRes = R.string.fragment_calendar_title

    override val navItemId = R.id.nav_calendar

    override val isSwipeEnabled: Boolean
        get() = false

    companion object {
        /**
         * Index of the radio button and of the faculty selected by default: the first child of
         * radioGroup and the first item of userFaculties.
         */
        const val DEFAULT_ID = 0
    }

    private lateinit var context: Context
    lateinit var binding: FragmentCalendarBinding

    /**
     * State shared with the view model through viewModel.properties: the calendar bounds, the
     * selected source in loadCount, and the per-day entry cache that loadEvents fills and the
     * radio listener clears.
     */
    private val calendarRange = CalendarState()

    /**
     * Each entry is spread over every day from its start date to its end date, with times cleared
     * and both ends clamped to the calendarRange bounds. A missing or unparsable start falls back
     * to the range start, and a missing end falls back to the range end. For an entry running from
     * the 3rd to the 5th, the 3rd, 4th and 5th each get it.
     */
    override suspend fun loadEvents(
        startDate: Calendar,
        endDate: Calendar
    ): Pair<Map<Calendar, List<Drawable>>, Map<Calendar, Int>> {
        val events = viewModel.loadEntries(startDate, endDate)

        val eventsByDate = hashMapOf<Calendar, MutableSet<CalendarEntry>>()
        for (entry in events) {
            var entryStartDate: Calendar? = null
            val startDateStr = entry.startDate
            if (startDateStr != null) {
                entryStartDate = startDateStr.parseCalendarDate(CalendarState.DATE_FORMATS)?.apply { clearTime() }
            }
            if (entryStartDate == null || entryStartDate < calendarRange.startDate) {
                // Cloned because entryStartDate is advanced in place below; using the shared
                // instance would shift the range start itself.
                entryStartDate = calendarRange.startDate.clone() as Calendar
            }

            var entryEndDate: Calendar? = null
            val entryEndDateStr = entry.endDate
            if (entryEndDateStr != null) {
                entryEndDate = entryEndDateStr.parseCalendarDate(CalendarState.DATE_FORMATS)?.apply { clearTime() }
            }
            if (entryEndDate == null || entryEndDate > calendarRange.endDate) {
                entryEndDate = calendarRange.endDate.clone() as Calendar
            }

            // This is a do-while, so an entry is added to its start day even when the clamped end
            // lies before it.
            do {
                // The key is a copy because entryStartDate keeps changing, and a Calendar key
                // mutated after insertion would no longer match its hash bucket.
                val tmp = entryStartDate.clone() as Calendar
                if (!eventsByDate.containsKey(tmp)) {
                    eventsByDate[tmp] = hashSetOf()
                }
                eventsByDate[tmp]!!.add(entry)
                entryStartDate.add(Calendar.DAY_OF_MONTH, 1)
            } while (entryStartDate <= entryEndDate)
        }

        // Days outside the requested range come from entries reaching past it; they are dropped so
        // this call caches and reports only its own range.
        val filteredEvents = eventsByDate.filterKeys { it >= startDate && it <= endDate }
        calendarRange.entriesByDate.putAll(filteredEvents)

        // For each day, one drawable per distinct icon among that day's entries, in the entries'
        // sort order; entry types without an icon are skipped.
        val eventsIcons = filteredEvents.mapValues {
            it.value
                .sorted()
                .mapNotNull { entry -> getCalendarIcon(entry.entryType) }
                .distinct()
                .mapNotNull { iconResId ->
                    context.resources.getDrawable(iconResId, context.theme)
                }
        }

        val eventsColors = filteredEvents.mapValues {
            // The colour follows the smallest entry in the entries' natural order; the grouping
            // never creates an empty set, so minOrNull always finds one.
            val entry = it.value.minOrNull()
            getCalendarColor(entry?.entryType, context)
        }

        return Pair(eventsIcons, eventsColors)
    }

    override fun onLoadError(throwable: Throwable, startDate: Calendar, endDate: Calendar) {
        // The when takes the first matching branch, so the three specific API exception types are
        // tested before the general ApiException; any other throwable is rethrown.
        when (throwable) {
            is ApiAuthenticationException -> fragmentNeedLogin(context)
            is ApiFailureException -> showSnackbarRes(wrapperBinding.root, R.string.message_response_error)
            is ApiTechnicalBreakException -> showSnackbarRes(wrapperBinding.root, R.string.technical_break)
            is ApiException -> wrapperBinding.root.showSnackbarDefault(throwable.message
                ?: getString(R.string.message_response_error))
            else -> throw throwable
        }
    }

    override fun onDateSelected(date: Calendar) {
        // Cache keys are day Calendars with cleared time, so entries are found only when date
        // equals such a key; a day without a key shows an empty list.
        val entries = calendarRange.entriesByDate[date]

        binding.listView.adapter = CalendarEntryAdapter(
            (entries ?: setOf()).sorted(),
            requireContext(),
            this
        )
        // Scroll down to the entries of the selected day
        binding.root.fullScroll(View.FOCUS_DOWN)
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        context = requireContext()

        // Hands the shared state object to the view model before any loading, so both work on the
        // same bounds, source and cache.
        viewModel.properties = calendarRange

        val view = inflater.inflate(R.layout.fragment_calendar, container, false)
        val newBinding = FragmentCalendarBinding.bind(view)
        binding = newBinding

        binding.run {
            listView.layoutManager = LinearLayoutManager(inflater.context)

            calendarView.setEventLoadHandler(this@CalendarFragment)

            calendarView.properties.apply {
                dateClickListener = this@CalendarFragment
                val clearAdapterCallback = ClearAdapterCallback(this@CalendarFragment)
                previousMonthListener = clearAdapterCallback
                nextMonthListener = clearAdapterCallback
            }

            calendarView.properties.callback.apply {
                // The calendar stays disabled until a source is chosen through the radio group.
                setCalendarEnabled(false)
            }

            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                val model = viewModel.liveData.value
                // The tag is the faculty index set in renderModel, or -1 for the registrations
                // button.
                val radioId = radioGroup.findViewById<RadioButton>(checkedId).tag as? Int

                if (model != null && radioId != null) {
                    // Acts only on a change of source; the bounds check keeps the index inside
                    // userFaculties.
                    if (radioId != calendarRange.loadCount && radioId >= 0 && model.userFaculties.size > radioId) {
                        val faculty = model.userFaculties[radioId]

                        calendarRange.loadCount = radioId
                        textViewFacultyText.text = faculty.name.getLocalizedText()

                        // The cache and calendar are emptied so that days loaded for the previous
                        // source are not shown, and the view is then enabled for the new source.
                        calendarRange.entriesByDate.clear()
                        calendarView.clearCalendarData()
                        calendarView.setCalendarEnabled(true)

                        listView.adapter = null
                        // The simulated click toggles the faculty list through cardViewClick,
                        // which closes the list when it was open.
                        facultySelector.performClick()
                    } else if (radioId != calendarRange.loadCount && radioId == -1) {
                        calendarRange.loadCount = -1
                        textViewFacultyText.text = requireContext().getString(R.string.fragment_calendar_my_registrations)

                        calendarRange.entriesByDate.clear()
                        calendarView.clearCalendarData()
                        calendarView.setCalendarEnabled(true)

                        listView.adapter = null
                        facultySelector.performClick()
                    }
                } else {
                    // Without a model or a tagged button, the selection falls back to the first
                    // child; checking it calls this listener again.
                    if (radioGroup.childCount > 0) {
                        radioGroup.check(radioGroup.getChildAt(DEFAULT_ID).id)
                    }
                    textViewFacultyText.text = viewModel.liveData.value?.userFaculties?.get(DEFAULT_ID)?.name.getLocalizedText()
                }
            }

            facultySelector.setOnClickListener(this@CalendarFragment::cardViewClick)
        }

        return binding.root
    }

    // Expands or collapses the faculty list; the clicked view's tag holds whether the list is expanded
    private fun cardViewClick(view: View) {
        // The tag is null before the first click and is then read as collapsed.
        val isExpanded = view.tag as Boolean? ?: false
        // Removes a listener left from an earlier fade so it cannot act on this new animation.
        binding.facultiesListScrollView.animate().setListener(null)
        // Clicks are blocked while the list animates; the tag is flipped at the end of this
        // method, before the animation finishes.
        view.isClickable = false

        binding.imageViewArrow.animate()
            .rotationBy(180.0f)
            .start()

        if (isExpanded) {
            binding.facultiesListScrollView.animate()
                .alpha(0.0f)
                .setListener(CollapseListAnimatorListener(this, view))
                .start()
        } else {
            val listView: View = binding.facultiesListScrollView
            val parentView: View = binding.facultySelector
            val listener = FadeInListAnimationListener(this, view)
            // The list is measured at the selector's exact width with unbounded height to get its
            // full height, for example 480 px. The animation then grows it from 1 px to that
            // height over 300 ms.
            listView.measure(
                View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED
            )
            val targetHeight = listView.measuredHeight
            // The height starts at 1 rather than 0, matching the start value given to
            // ExpandAnimation.
            listView.layoutParams.height = 1
            listView.visibility = View.VISIBLE
            val animation: Animation = ExpandAnimation(listView, 1, targetHeight)
            animation.setAnimationListener(listener)
            animation.duration = 300
            listView.startAnimation(animation)
        }

        view.tag = !isExpanded
    }

    override fun renderModel(model: CalendarModel) {
        if (model.userFaculties.isNotEmpty()) {
            // Old buttons are removed so that a repeated render does not append a second set.
            binding.radioGroup.removeAllViews()

            for (i in model.userFaculties.indices) {
                val facultyRadioButton = LayoutInflater.from(context).inflate(
                    R.layout.fragment_survey_radio_button,
                    binding.radioGroup,
                    false
                ) as RadioButton

                facultyRadioButton.text = model.userFaculties[i].name.getLocalizedText()
                // Generated ids let the radio group track and check each button, and tag i links
                // the button to userFaculties[i].
                facultyRadioButton.id = View.generateViewId()
                facultyRadioButton.tag = i
                binding.radioGroup.addView(facultyRadioButton)
            }

            val myRegistrationsRadioButton = LayoutInflater.from(context).inflate(
                R.layout.fragment_survey_radio_button,
                binding.radioGroup,
                false
            ) as RadioButton

            myRegistrationsRadioButton.text = myRegistrationsRadioButton.context.getString(R.string.fragment_calendar_my_registrations)
            myRegistrationsRadioButton.id = View.generateViewId()
            // Tag -1 marks the registrations source; this button is added last, so DEFAULT_ID
            // picks the first faculty.
            myRegistrationsRadioButton.tag = -1
            binding.radioGroup.addView(myRegistrationsRadioButton)

            // Checking fires the radio listener, which switches the source only when the first
            // faculty is not already the current one.
            binding.radioGroup.check(binding.radioGroup.getChildAt(DEFAULT_ID).id)
            binding.textViewFacultyText.text = model.userFaculties[DEFAULT_ID].name.getLocalizedText()
            binding.facultySelector.visibility = View.VISIBLE
        } else {
            // With no faculties, the selector is hidden and the calendar below stays disabled.
            binding.facultySelector.visibility = View.GONE
        }

        binding.calendarView.clearCalendarData()
        // The render has checked a source (the first faculty), so the calendar is cleared and
        // enabled to load it, also when that source was already the current one.
        binding.calendarView.setCalendarEnabled(model.userFaculties.isNotEmpty())
    }
}
