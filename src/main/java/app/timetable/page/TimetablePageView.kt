/*
 * Sets the contract for a timetable page. It exposes its scroll view, labels, layout and owning
 * fragment, and it loads, refreshes or scrolls to date ranges chosen by a TimetableFilter. The
 * handler classes call setDateRange or loadDateRange on it, and the scroll handlers first check
 * the fragment's ignoreUserInput, isBusy and isContentReady.
 */
package app.timetable.page

import android.widget.HorizontalScrollView
import android.widget.TextView
import app.model.timetable.ActivityModel
import app.model.timetable.TimetableModel
import app.viewmodel.Timestamped
import pl.edu.velvaro.mobilny.UsosApiModels.tt.Timetable
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.timetable.managers.TimetableViewModel
import pl.edu.velvaro.mobilny.timetable.views.TimetablePageLayout

interface TimetablePageView<M : Timestamped> {
	data class VisibilitySettings(val showGroupNumber: Boolean,
	                              val showLocation: Boolean,
	                              val showCourseCode: Boolean,
	                              val showLecturers: Boolean,
	                              val showCurrentTimeLine: Boolean = false) {

		companion object {
			/**
			 * All four flags are off, and the current-time line keeps its false default.
			 */
			val DEFAULT = VisibilitySettings(false, false, false, false)
			/**
			 * It is null, which matches the nullable visibilitySettings property.
			 */
			val EMPTY: VisibilitySettings? = null
		}

	}

	val timetableViewModel: TimetableViewModel<M>

	val visibilitySettings: VisibilitySettings?

	val pageLayout: TimetablePageLayout

	val scrollView: HorizontalScrollView

	val fragment: UsosFragment<M, out TimetableViewModel<M>>

	val timeLabel: TextView

	val courseLabel: TextView

	val facultyLabel: TextView

	val roomLabel: TextView

	val buildingLabel: TextView

	val monthLabel: TextView

	/**
	 * Takes the raw Timetable entries plus the page's TimetableModel and returns ActivityModel
	 * rows.
	 */
	fun buildListItems(lectureList: List<Timetable>, metaData: TimetableModel): List<ActivityModel>

	suspend fun loadDateRange(filter: TimetableFilter)

	fun refreshLayout()

	suspend fun scrollToToday()

	fun setDateRange(range: TimetableFilter)

	fun canShowRange(filter: TimetableFilter): Boolean

}
