/*
 * Shows grades as a list split into term sections. buildItems turns a GradesModel into one content
 * item per course that has reports, and replaceElements installs a fresh adapter with sticky
 * headers, then may scroll to the course that holds a requested exam. An item is marked new when
 * any of its report ids is among the latest grades in the cached DashboardModel. While the
 * fragment is resumed, a local "NEW_GRADE" broadcast makes the view model clear its cache and
 * reload.
 */
package pl.edu.velvaro.mobilny.GradesModule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.cache.CacheStore
import app.calendar.cleanText
import app.dashboard.model.DashboardModel
import app.grades.list.GradesListAdapter
import app.grades.model.GradesModel

import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.UsosApiModels.examrep.ExamReport
import pl.edu.velvaro.mobilny.base.UsosListFragment

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

class GradesFragment : UsosListFragment<GradesModel, GradesViewModel>(GradesViewModel::class) {
    override val navItemId = R.id.nav_grades
    override val toolbarTitleRes = R.string.fragment_grades_title
    override val emptyMessageRes = R.string.fragment_grades_empty_list
    override val searchHintRes = R.string.fragment_grades_search_hint

    /**
     * This receiver is registered only between onResume and onPause, so broadcasts sent while the
     * fragment is paused are not received.
     */
    private val gradeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel.clearCacheAndReload()
        }
    }

    override fun replaceElements(elements: List<GenericListItem>) {
        // The previous decoration is removed first; without this, each replacement would stack
        // another header decoration onto the list.
        this.itemDecoration?.let { binding.recyclerView.removeItemDecoration(it) }
        this.itemDecoration = GradesListAdapter(elements.toTypedArray()).let { adapter ->
            binding.recyclerView.adapter = adapter
            StickyRecyclerHeadersDecoration(adapter)
        }
            .apply { binding.recyclerView.addItemDecoration(this) }

        // The index found in elements is used directly as the scroll position. Items that are not
        // content items, or that have no "REPORTS" list, never match, and no match (-1) leaves the
        // list where it is.
        arguments?.getString("EXAM_ID")?.let { examId ->
            if (examId.isNotEmpty()) {
                elements
                    .indexOfFirst {
                        ((it as? GenericListItemContent)
                            ?.arguments
                            ?.getSerializable("REPORTS") as List<ExamReport>?)
                            ?.any { e -> e.id == examId } == true
                    }
                    .let { if (it != -1) binding.recyclerView.scrollToPosition(it) }
            }
        }
    }

    override fun buildItems(model: GradesModel): List<GenericListItem> {
        val result = mutableListOf<GenericListItem>()

        // With no cached dashboard, dashGrades is empty and no item is marked new.
        val dashModel = CacheStore.readObject<DashboardModel>(DashboardModel.TAG)
        val dashGrades = dashModel?.latestGrades?.mapNotNull { it.id }.orEmpty()

        // A course is kept only if its cleaned name is non-empty and it has at least one report. A
        // null courseId is looked up under "". A term with no kept courses adds nothing, and its
        // header is never shown.
        model.terms.forEach { term ->
            val termCourses = (model.courses[term.id] ?: emptyList()).filter { it.courseName.cleanText().isNotEmpty() }
                .filter { model.grades[term.id]?.get(it.courseId ?: "").orEmpty().isNotEmpty() }
            // One header instance is shared by all of a term's items, which is how they are
            // grouped under one section.
            val header = GenericListItemSection(term.name.cleanText())
            termCourses.forEach {
                val reports = model.grades[term.id]?.get(it.courseId ?: "").orEmpty()
                // These names become search keywords: each session grade's modification author
                // gives "First Last", a missing part is skipped, and duplicates are kept.
                val gradesIssuers = reports.flatMap { it.sessionsList.orEmpty() }
                    .mapNotNull { it.grade?.modificationAuthor }
                    .map { TextUtils.join(" ", listOfNotNull(it.firstName, it.lastName)) }

                result.add(
                    GenericListItemContent(
                        header = header,
                        title = it.courseName.cleanText(),
                        description = it.courseId.orEmpty(),
                        arguments = bundleOf(
                            "COURSE" to it,
                            "REPORTS" to reports,
                            "TERM_NAME" to term.name.cleanText(),
                            "IS_NEW" to reports.any { it.id in dashGrades }
                        ),
                        keywords = gradesIssuers
                    )
                )
            }
        }

        return result
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(gradeReceiver, IntentFilter("NEW_GRADE"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(gradeReceiver)
    }

    companion object {
        @JvmStatic
        val DEFAULT_INDEX = 0
    }

}
