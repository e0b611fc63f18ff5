/*
 * Shows search results for students, employees, courses and units in one list, with a selector
 * that picks which kind is shown and a toolbar search field that starts new queries. A submitted
 * query is stored as the search text and passed to the view model's clearCacheAndReload.
 * buildItems then turns each SearchModel into list items. In the ALL mode it shows at most two
 * results per kind, each group under a header whose action switches to that kind. In a single-kind
 * mode it shows every result, plus a trailing placeholder when the model reports another page. The
 * filter type is kept in the view model, so changing it only updates that field and re-renders the
 * current data.
 */
package pl.edu.velvaro.mobilny.search

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListItem
import app.calendar.formatText
import app.calendar.getUserColor
import app.calendar.resolveColorAttribute
import app.search.LoadNextPage
import app.search.SearchType
import app.search.adapter.CourseItem
import app.search.adapter.EmployeeItem
import app.search.adapter.MoreInfoItem
import app.search.adapter.PersonItem
import app.search.adapter.PlaceholderItem
import app.search.adapter.SearchAdapter
import app.search.adapter.UnitItem
import app.search.model.SearchModel
import app.ui.popBackStackSafely
import app.university.binding.FragmentSearchBinding
import app.viewmodel.Timestamped
import pl.edu.pw.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment

class SearchFragment : UsosListFragment<SearchModel, SearchViewModel>(SearchViewModel::class) {
    override val toolbarTitleRes = R.string.fragment_search_title
    override val emptyMessageRes = R.string.message_no_results

    override val isSwipeEnabled = false
    override val navItemId: Int = R.id.nav_none

    /**
     * Set in createContentView, so getRecyclerView and anything else touching it before that point
     * throws UninitializedPropertyAccessException.
     */
    lateinit var searchBinding: FragmentSearchBinding

    override fun getRecyclerView(): RecyclerView {
        return searchBinding.recyclerView
    }

    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching and then added by hand, so this requires a non-null parent; a
        // null one throws at the !! below.
        val view = inflater.inflate(R.layout.fragment_search, parent, false)
        parent!!.addView(view)

        searchBinding = FragmentSearchBinding.bind(view)

        // Each entry pairs a label with a callback that ignores its index and view and only sets
        // the filter type, in the order all, students, employees, courses, units.
        searchBinding.selectorView.setItems(listOf(
            R.string.fragment_search_all to { _: Int, _: TextView ->
                setFilterType(SearchType.ALL)
            },
            R.string.fragment_search_students to { _: Int, _: TextView ->
                setFilterType(SearchType.STUDENTS)
            },
            R.string.fragment_search_employees to { _: Int, _: TextView ->
                setFilterType(SearchType.EMPLOYEES)
            },
            R.string.fragment_search_courses to { _: Int, _: TextView ->
                setFilterType(SearchType.COURSES)
            },
            R.string.fragment_search_units to { _: Int, _: TextView ->
                setFilterType(SearchType.UNITS)
            }
        ))

        // Loading more items when scrolling to bottom
        searchBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false once the list cannot move further down. The
                // check runs on every scroll state change, so the next page is requested again
                // each time the state changes while the list sits at the bottom, including when
                // the list is too short to scroll.
                if (!recyclerView.canScrollVertically(1)) {
                    viewModel.runTask { LoadNextPage(viewModel)() }
                }
            }
        })

        searchBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        return searchBinding.root
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val searchItem = menu.findItem(R.id.action_search)

        if (searchItem != null) {
            searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // Expanding the search action tints the action bar with colorPrimaryDark;
                    // collapsing resets it to transparent and leaves the screen.
                    setActionBarColor(resolveColorAttribute(requireContext(), R.attr.colorPrimaryDark))
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    requireContext().apply {
                        setActionBarColor(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getColor(android.R.color.transparent)
                            } else {
                                resources.getColor(android.R.color.transparent)
                            }
                        )
                    }
                    popBackStackSafely(this@SearchFragment)
                    return true
                }
            })

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Only a submit starts a request: it stores the query, drops cached results,
                // reloads and shows the spinner. onQueryTextChange returns false, so typing alone
                // triggers nothing here.
                override fun onQueryTextSubmit(query: String): Boolean {
                    setSearchQuery(query)
                    viewModel.clearCacheAndReload(query)
                    showLoadingIndicator()
                    return true
                }

                override fun onQueryTextChange(query: String): Boolean {
                    return false
                }
            })

            // Opens the field expanded instead of as an icon.
            searchView.isIconified = false

            // Leave the screen when the search view is closed
            searchView.setOnCloseListener {
                activity?.onBackPressed()
                true
            }
        }
    }

    override fun createAdapter(elements: List<GenericListItem>) = SearchAdapter(elements, parentFragmentManager)

    // Preserve scroll position
    override fun replaceElements(elements: List<GenericListItem>) {
        // Records the first visible position and how far its top sits above the list's top edge.
        // For example, item 7 with its top at -40 px gives (7, 40), and after the swap
        // scrollToPosition(7) then scrollBy(0, 40) puts the list back where it was. Nothing is
        // restored if the layout manager is not a LinearLayoutManager.
        val pair = (getRecyclerView().layoutManager as? LinearLayoutManager)?.let {
            val firstPosition = it.findFirstVisibleItemPosition()
            val offset = -(it.findViewByPosition(firstPosition)?.top ?: 0)
            firstPosition to offset
        }

        super.replaceElements(elements)

        if (pair != null) {
            getRecyclerView().scrollToPosition(pair.first)
            getRecyclerView().scrollBy(0, pair.second)
        }
    }

    override fun filterElements(query: String, elements: List<GenericListItem>): List<GenericListItem> {
        // Results are not filtered locally
        return elements
    }

    /**
     * Groups always come in the order students, employees, courses, units. Example in ALL mode
     * with 5 students, no employees, 3 courses and 1 unit: header plus 2 students, header plus 2
     * courses, header plus 1 unit, giving 8 items and no placeholder.
     */
    override fun buildItems(timestamped: SearchModel): List<GenericListItem> {
        val data = timestamped
        val items = mutableListOf<GenericListItem>()

        val students = when (viewModel.filterType) {
            SearchType.ALL      -> data.students.take(2)
            SearchType.STUDENTS -> data.students
            else                -> emptyList()
        }.map {
            // listOfNotNull drops missing name parts, so a student with only a first name gets
            // just that name, without a trailing space.
            val name = TextUtils.join(" ", listOfNotNull(it.firstName, it.lastName))
            val gender = requireContext().getString(if (it.isMale()) {
                R.string.fragment_student_male
            } else {
                R.string.fragment_student_female
            })

            PersonItem(
                id = it.id ?: "",
                name = name,
                email = it.email ?: "",
                title = gender,
                avatarInitials = it.initials(),
                image = it.avatar?.url ?: "",
                avatarColor = getUserColor(it.id, requireContext())
            )
        }
        // The header goes in before the group, only in ALL mode and only when the group has at
        // least one entry; tapping it switches to the full students list.
        if (viewModel.filterType == SearchType.ALL && students.isNotEmpty()) {
            items.add(MoreInfoItem(
                text = requireContext().getString(R.string.fragment_search_students),
                more = { setFilterType(SearchType.STUDENTS) }
            ))
        }
        items.addAll(students)

        val employees = when (viewModel.filterType) {
            SearchType.ALL       -> data.employees.take(2)
            SearchType.EMPLOYEES -> data.employees
            else                 -> emptyList()
        }.map {
            val name = listOfNotNull(it.firstName, it.lastName).joinToString(" ")
            // Only the first employment position is shown; hasMultipleEmployments tells the item
            // that more exist.
            val activeEmploymentPosition = it.employmentPositions.firstOrNull()

            // isTitleVisible follows this value, so a missing or blank position hides the title.
            val position = it.position?.title() ?: ""
            EmployeeItem(
                id = it.id ?: "",
                email = it.email ?: "",
                name = name,
                position = position,
                unit = activeEmploymentPosition?.facultyName.formatText(),
                unitId = activeEmploymentPosition?.facultyId ?: "",
                title = activeEmploymentPosition?.positionName.formatText(),
                hasEmployment = activeEmploymentPosition != null,
                hasMultipleEmployments = it.employmentPositions.size > 1,
                isTitleVisible = position.isNotBlank(),
                image = it.avatar?.url ?: "",
                avatarInitials = it.initials(),
                avatarColor = getUserColor(it.id, requireContext())
            )
        }
        if (viewModel.filterType == SearchType.ALL && employees.isNotEmpty()) {
            items.add(MoreInfoItem(
                text = requireContext().getString(R.string.fragment_search_employees),
                more = { setFilterType(SearchType.EMPLOYEES) }
            ))
        }
        items.addAll(employees)

        val courses = when (viewModel.filterType) {
            SearchType.ALL     -> data.courses.take(2)
            SearchType.COURSES -> data.courses
            else               -> emptyList()
        }.map {
            CourseItem(
                id = it.id ?: "",
                name = it.name.formatText(),
                termId = it.termsConducted.firstOrNull()?.id ?: ""
            )
        }
        if (viewModel.filterType == SearchType.ALL && courses.isNotEmpty()) {
            items.add(MoreInfoItem(
                text = requireContext().getString(R.string.fragment_search_courses),
                more = { setFilterType(SearchType.COURSES) }
            ))
        }
        items.addAll(courses)

        val units = when (viewModel.filterType) {
            SearchType.ALL   -> data.units.take(2)
            SearchType.UNITS -> data.units
            else             -> emptyList()
        }.map {
            UnitItem(
                id = it.id ?: "",
                name = it.name.formatText(),
                postalAddress = it.postalAddress ?: "",
                avatarUrl = it.getThumbnailUrl() ?: ""
            )
        }
        if (viewModel.filterType == SearchType.ALL && units.isNotEmpty()) {
            items.add(MoreInfoItem(
                text = requireContext().getString(R.string.fragment_search_units),
                more = { setFilterType(SearchType.UNITS) }
            ))
        }
        items.addAll(units)
        // ALL never gets a placeholder because it shows only previews. This when has no else
        // branch, so a new SearchType value must get a branch here before the code compiles.
        val hasNextPage = when (viewModel.filterType) {
            SearchType.ALL -> false
            SearchType.STUDENTS -> data.hasNextPageStudents
            SearchType.EMPLOYEES -> data.hasNextPageEmployees
            SearchType.COURSES -> data.hasNextPageCourses
            SearchType.UNITS -> data.hasNextPageUnits
        }
        if (hasNextPage) {
            items.add(PlaceholderItem())
        }

        // An empty result becomes the single empty item, so the list shows the no-results message
        // instead of nothing.
        return if (items.isEmpty()) {
            listOf(emptyItem.value)
        } else {
            items
        }
    }

    val headerCount = 0

    /**
     * Change type of displayed content
     */
    private fun setFilterType(filterType: SearchType) {
        // renderData rebuilds the list from the data already loaded; switching the filter sends no
        // new request.
        viewModel.filterType = filterType
        renderData()
    }

    companion object {
        const val defaultIndex = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // On creation, FILTER_TEXT from the arguments becomes the initial query and is loaded, but
        // only while no search text is set yet, so an existing query is not replaced.
        if (searchText.isBlank() && (arguments?.getString("FILTER_TEXT") != null)) {
            val filter = arguments?.getString("FILTER_TEXT")
            setSearchQuery(filter.toString())
            viewModel.clearCacheAndReload(filter.toString())
        }

        return v
    }
}
