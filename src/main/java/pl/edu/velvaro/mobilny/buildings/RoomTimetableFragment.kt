/*
 * Shows one room's timetable together with a collapsible header that describes the room, its
 * building and the faculties linked to it. The TimetablePageView properties hand the binding's
 * views and the view model to shared extension functions, which set up the tabs, filter activities
 * and draw the page. renderModel redraws the page for the current filter and fills the header.
 * loadDateRange stores a new filter and redraws from the model already held in liveData. Whether
 * the header is expanded is kept in moreContentVisible, survives recreation through the saved
 * bundle, and is reapplied after every render.
 */
package pl.edu.velvaro.mobilny.buildings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.ui.buildings.RoomUnitClickListener
import app.buildings.model.RoomTimetableModel
import app.databinding.FacultyViewBinding
import app.databinding.FragmentTimetable2RoomBinding
import app.model.timetable.ActivityModel
import app.model.timetable.TimetableModel
import app.timetable.page.TimetableFilter
import app.timetable.page.TimetablePageView
import app.viewmodel.Timestamped
import common.extensions.applyTimetableFilter
import common.extensions.filterActivitiesByModel
import common.extensions.initTimetableTabs
import app.calendar.localizedDescription
import app.calendar.localizedName
import app.calendar.rotate
import common.extensions.selectDateAndReload
import common.extensions.updateTimetablePage
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class RoomTimetableFragment : UsosFragment<RoomTimetableModel, RoomTimetableViewModel>(RoomTimetableViewModel::class),
        TimetablePageView<RoomTimetableModel> {
    /**
     * True while the header details are expanded. It is written to the bundle under
     * "more_content_visible", read back in createMainView, and when false renderModel collapses
     * the views again.
     */
    private var moreContentVisible = false
    /**
     * Timetable entries on this page show course code and lecturers but not group number or
     * location.
     */
    override val visibilitySettings = TimetablePageView.VisibilitySettings(showGroupNumber = false,
            showLocation = false,
            showCourseCode = true,
            showLecturers = true)

    override val toolbarTitleRes = R.string.fragment_timetable_room_title
    override val navItemId = R.id.nav_none

    /**
     * Returned by the fragment property that TimetablePageView requires.
     */
    private val owner: RoomTimetableFragment = this
    /**
     * Last range passed to loadDateRange, starting at TODAY. renderModel draws with it, so a model
     * that arrives later keeps the chosen range.
     */
    private var filter = TimetableFilter.TODAY

    /**
     * The interface's label names map onto differently named binding views. For example,
     * buildingLabel is textViewDate and monthLabel is textViewToday.
     */
    override val buildingLabel: TextView
        get() = binding.textViewDate

    override val roomLabel: TextView
        get() = binding.textViewWeek

    override val courseLabel: TextView
        get() = binding.textViewAnotherWeek

    override val facultyLabel: TextView
        get() = binding.textViewNextWeek

    override val timeLabel: TextView
        get() = binding.textViewTomorrow

    override val monthLabel: TextView
        get() = binding.textViewToday

    override val pageLayout: TimetablePageLayout
        get() = binding.layout

    override val scrollView: HorizontalScrollView
        get() = binding.horizontalScrollView

    override val fragment: UsosFragment<RoomTimetableModel, RoomTimetableViewModel>
        get() = owner

    override fun buildListItems(activities: List<Timetable>, model: TimetableModel):
        List<ActivityModel> = filterActivitiesByModel(activities, model)

    override suspend fun scrollToToday() {
        selectDateAndReload()
    }

    /**
     * Only TODAY gives true; every other filter gives false.
     */
    override fun canShowRange(filter: TimetableFilter) = filter == TimetableFilter.TODAY

    /**
     * Reloads through the base class's loadData, passing true.
     */
    override fun refreshLayout() {
        loadData(true)
    }

    /**
     * The filter is stored first so the next renderModel also uses it. The page is redrawn here
     * only when liveData already holds a timetableModel; otherwise nothing is drawn until
     * renderModel runs.
     */
    override suspend fun loadDateRange(filter: TimetableFilter) {
        this.filter = filter
        if (viewModel.liveData.value?.timetableModel != null) {
            updateTimetablePage((viewModel.liveData.value as RoomTimetableModel).timetableModel!!, filter)
        }
    }

    override val timetableViewModel: TimetableViewModel<RoomTimetableModel>
        get() = viewModel

    override fun setDateRange(filter: TimetableFilter) {
        applyTimetableFilter(filter)
    }

    /**
     * Saves the expanded flag under the key that createMainView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("more_content_visible", moreContentVisible)
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // The flag is restored before inflation, so the first renderModel already collapses or
        // keeps the details as they were.
        if (savedInstanceState != null) {
            moreContentVisible =
                savedInstanceState.getBoolean("more_content_visible")
        }
        binding = FragmentTimetable2RoomBinding.inflate(inflater, container, false)
        // Runs after binding is assigned, because the label, layout and view-list properties read
        // the lateinit binding and would throw before that.
        initTimetableTabs()

        // Collapsing hides the details and attribute rows and shows the one-line room summary.
        // Expanding shows the details, shows the attribute rows only when the room has attributes,
        // and hides the summary. The flag and the accessibility text follow each switch.
        binding.iconExpandDetails.setOnClickListener {
            if (moreContentVisible) {
                for (view in collapsibleViews) view.visibility = View.GONE
                for (view in attributeViews) view.visibility = View.GONE
                binding.textViewRoomWithNumber.visibility = View.VISIBLE
                binding.iconExpandDetails.contentDescription =
                    requireContext().getString(R.string.accessibility_expand)
                moreContentVisible = false
            } else {

                for (view in collapsibleViews) view.visibility = View.VISIBLE
                val room = viewModel.liveData.value?.room

                // Attribute rows are only shown when the room has any attributes
                if (!room?.attributes.isNullOrEmpty()) {
                    for (view in attributeViews) view.visibility = View.VISIBLE
                }
                binding.textViewRoomWithNumber.visibility = View.GONE
                binding.iconExpandDetails.contentDescription =
                    requireContext().getString(R.string.accessibility_hide)
                moreContentVisible = true
            }
            // The icon turns from 0 to 180 degrees in both directions.
            binding.iconExpandDetails.rotate(0.0f, 180.0f, duration = 300)
        }

        return binding.root
    }

    override val isForceRefresh = false

    override val isSwipeEnabled = true

    /**
     * Draws the timetable, then the building block when buildingModel exists, then the room lines.
     * Last, it reapplies the collapsed state.
     */
    override fun renderModel(model: RoomTimetableModel) {
        val data = model
        // Here the lambda's viewModel is the TimetableModel and shadows the fragment's viewModel.
        data.timetableModel?.let { viewModel ->
            updateTimetablePage(viewModel, filter)
        }

        data.buildingModel?.let { model ->
            if (model.relatedFaculties == null || model.relatedFaculties.isEmpty()) {
                facultyViews.forEach { it.visibility = View.GONE }
            } else {
                binding.layoutFaculties.removeAllViews()
                model.relatedFaculties.forEach { faculty ->
                    val inflater = LayoutInflater.from(requireContext())
                    val facultyBinding = FacultyViewBinding.inflate(
                        inflater, binding.layoutFaculties, false)
                    // Only faculties with a non-empty id get a click listener; the other rows are
                    // not clickable.
                    if (faculty.facultyId.isNotEmpty()) {
                        facultyBinding.root.setOnClickListener(
                            RoomUnitClickListener(faculty, this))
                    }
                    facultyBinding.textViewFacultyName.text = faculty.name.localizedName()
                    facultyBinding.imageViewFaculty.visibility = View.GONE
                    binding.layoutFaculties.addView(facultyBinding.root)
                }
            }

            binding.textViewCampusName.text = model.name.localizedName()

            // Building codes show only when the feature is enabled. An id "A" with an empty erpId
            // gives just the formatted id string. With both empty, the joined text is empty and
            // the view is hidden.
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
                val buildingIdString = if (model.id.isNotEmpty()) {
                    requireContext().getString(R.string.fragment_map_building_id, model.id)
                } else null

                val erpIdString = if (model.erpId.isNotEmpty()) {
                    requireContext().getString(R.string.fragment_map_building_erp, model.erpId)
                } else null

                binding.textViewBuildingCodes.text =
                    TextUtils.join(", ", listOfNotNull(buildingIdString, erpIdString))
                binding.textViewBuildingCodes.visibility =
                    if (binding.textViewBuildingCodes.text.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                binding.textViewBuildingCodes.visibility = View.GONE
            }

            // The address view is hidden when the address is empty.
            binding.textViewBuildingAddress.text = model.postalAddress
            binding.textViewBuildingAddress.visibility =
                if (model.postalAddress.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // The summary line uses an empty number when room or number is null. textViewRoomNumber
        // below receives the raw, possibly null, number.
        binding.textViewRoomWithNumber.text =
            requireContext().getString(
                R.string.fragment_buildings_selected_room_id,
                data.room?.number ?: "")
        binding.textViewRoomNumber.text = data.room?.number

        // With attributes, this branch only sets the text; visibility is left to the toggle and
        // the collapse step. Lines are numbered from 1 and get a count in brackets when one
        // exists. For example, "Projector" with count 2 and "Whiteboard" with none give "1.
        // Projector (2)" and "2. Whiteboard".
        if (data.room?.attributes == null || data.room.attributes!!.isEmpty()) {
            attributeViews.forEach { it.visibility = View.GONE }
        } else {
            binding.textViewAttributesList.text =
                TextUtils.join(
                    "\n",
                    data.room.attributes!!.indices.map { index ->
                        "${index + 1}. ${
                            data.room.attributes!![index].description.localizedDescription()
                        }${
                            if (data.room.attributes!![index].count != null)
                                " (${data.room.attributes!![index].count})" 
                            else ""
                        }"
                    })
        }

        // Needed because the building steps above may have made the address or codes visible while
        // the header is collapsed. When expanded, nothing is reset here.
        if (!moreContentVisible) {
            for (view in collapsibleViews) view.visibility = View.GONE
            for (view in attributeViews) view.visibility = View.GONE
            binding.textViewRoomWithNumber.visibility = View.VISIBLE
            binding.iconExpandDetails.contentDescription =
                requireContext().getString(R.string.accessibility_expand)
        }
    }

    // Details hidden while the header is collapsed
    private val collapsibleViews: List<View> by lazy {
        // All three lists are built lazily, once, from the binding in place at first access.
        listOf(binding.textViewBuilding,
               binding.textViewBuildingAddress,
               binding.textViewBuildingCodes,
               binding.textViewCampusName,
               binding.iconBuilding,
               binding.viewSeparatorRoom,
               binding.textViewRoom,
               binding.textViewRoomNumber,
               binding.textViewFaculty,
               binding.viewSeparatorFaculty,
               binding.layoutFaculties,
               binding.iconFaculty)
    }

    /**
     * These four views are also in collapsibleViews, so expanding sets them visible as well.
     */
    private val facultyViews: List<View> by lazy {
        listOf(binding.textViewFaculty,
               binding.viewSeparatorFaculty,
               binding.layoutFaculties,
               binding.iconFaculty)
    }

    /**
     * Kept apart from collapsibleViews because expanding shows them only when the room has
     * attributes.
     */
    private val attributeViews: List<View> by lazy {
        listOf(binding.viewSeparatorAttributes,
               binding.iconAttributes,
               binding.textViewAttributes,
               binding.textViewAttributesList)
    }

    /**
     * Assigned in createMainView; any read before then throws.
     */
    private lateinit var binding: FragmentTimetable2RoomBinding
}
