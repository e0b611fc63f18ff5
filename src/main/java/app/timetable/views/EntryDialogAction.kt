package app.timetable.views

import pl.edu.velvaro.mobilny.timetable.TimetableEntryDialogFragment
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout

class EntryDialogAction(private val rowHolder: TimetableLayout.EntryClickAction) : () -> Unit {
    override fun invoke() {
        // Does nothing when the layout has no attached fragment.
        val fragment = rowHolder.layout.fragment?.parentFragmentManager ?: return

        // The second argument inverts showLocation, so the dialog hides the location when the
        // page does.
        val dialog =
            TimetableEntryDialogFragment(
                rowHolder.entry,
                !rowHolder.layout.visibilitySettings.showLocation,
                rowHolder.layout.referenceDate)

        dialog.show(fragment, "timetableEntry")
    }
}
