/*
 * Displays a timetable page backed by TimetableViewModel, showing locations but not group numbers,
 * course codes or lecturers. The layout is inflated in createMainView, and the binding's scroll
 * view, page layout and labels are handed to the TimetablePageView contract. A single filter
 * field, starting at TODAY, records which range to draw: setDateRange and loadDateRange store it
 * and call loadCurrentModel, and renderModel passes it with the model to updateTimetablePage. Of
 * all filters, canShowRange accepts only TODAY.
 */
package pl.edu.velvaro.mobilny.timetable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView

import app.client.mobile.core.databinding.FragmentTimetable2ListBinding
import app.model.timetable.ActivityModel
import app.model.timetable.TimetableModel
import app.timetable.page.TimetableFilter
import app.timetable.page.TimetablePageView
import app.viewmodel.Timestamped
import common.extensions.initTimetableTabs
import common.extensions.updateTimetablePage

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

class TimetableFragment : UsosFragment<TimetableModel, TimetableViewModel>(TimetableViewModel::class), TimetablePageView<TimetableModel> {

    override val toolbarTitleRes = R.string.fragment_timetable_title
    override val navItemId = R.id.nav_schedule
    override val visibilitySettings = TimetablePageView.VisibilitySettings(
        showGroupNumber = false,
        showLocation = true,
        showCourseCode = false,
        showLecturers = false
    )
    override val fragment = this
    override val isForceRefresh = true

    /**
     * Assigned in createMainView, and every view getter below reads it, so using them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentTimetable2ListBinding

    /**
     * Holds the range that renderModel draws with, and it is replaced before each loadCurrentModel
     * call.
     */
    private var timetableFilter = TimetableFilter.TODAY

    /**
     * The view model created from TimetableViewModel::class is this package's subclass.
     */
    override val timetableViewModel: pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel<TimetableModel>
        get() = viewModel

    override val scrollView: HorizontalScrollView
        get() = binding.horizontalScrollView
    override val pageLayout: TimetablePageLayout
        get() = binding.layout
    override val roomLabel: TextView
        get() = binding.textViewWeek
    override val monthLabel: TextView
        get() = binding.textViewToday
    override val timeLabel: TextView
        get() = binding.textViewTomorrow
    override val buildingLabel: TextView
        get() = binding.textViewSingleDay
    override val facultyLabel: TextView
        get() = binding.textViewNextWeek
    override val courseLabel: TextView
        get() = binding.textViewAnotherWeek

    override fun refreshLayout() {
        isRefreshing = true
    }

    override fun canShowRange(filter: TimetableFilter): Boolean =
        filter == TimetableFilter.TODAY

    /**
     * Joins each Timetable entry with the lecturers, locations and course units that loadTimetable
     * fetched into the model.
     */
    override fun buildListItems(lectureList: List<Timetable>, metaData: TimetableModel): List<ActivityModel> =
        ActivityModel.fromTimetables(lectureList, metaData.users, metaData.locations, metaData.courseUnits)

    override suspend fun scrollToToday() {
        // Goes through setDateRange, so the canShowRange check applies and TODAY always passes it;
        // the view is then scrolled back to its left edge.
        setDateRange(TimetableFilter.TODAY)
        scrollView.fullScroll(View.FOCUS_LEFT)
    }

    /**
     * Ranges other than those canShowRange accepts are ignored.
     */
    override fun setDateRange(range: TimetableFilter) {
        if (!canShowRange(range)) return
        timetableFilter = range
        loadCurrentModel()
    }

    override suspend fun loadDateRange(filter: TimetableFilter) {
        // Unlike setDateRange, this does no canShowRange check, so any filter is stored and
        // loaded.
        timetableFilter = filter
        loadCurrentModel()
    }

    override val isSwipeEnabled = false

    /**
     * The page is drawn with the filter last stored by loadDateRange.
     */
    override fun renderModel(model: TimetableModel) {
        updateTimetablePage(model, timetableFilter)
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the returned root is handed back to the caller. binding
        // is assigned before initTimetableTabs runs, so the view getters work from then on.
        binding = FragmentTimetable2ListBinding.inflate(inflater, container, false)
        initTimetableTabs()
        return binding.root
    }
}
