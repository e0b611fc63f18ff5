/*
 * Backs the search screen by holding the query text and fetching results for four categories:
 * students, staff, courses and units. Each loader asks the search helpers for one page of 20
 * results. fetchModel requests page 0 of every category in turn and packs the items and their
 * next-page flags into a SearchModel. The loaders also accept later page numbers.
 */
package pl.edu.velvaro.mobilny.search

import android.os.Bundle
import app.course.model.CourseModel
import app.usos.models.Lecturer
import app.search.SearchType
import app.search.model.SearchModel
import app.unit.UnitModel
import kotlin.collections.emptyList
import pl.edu.velvaro.mobilny.UsosApiModels.courses.CoursesSearch
import pl.edu.velvaro.mobilny.UsosApiModels.fac.UnitsSearch
import pl.edu.velvaro.mobilny.UsosApiModels.users.UsersSearch
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.searchCourses
import pl.edu.velvaro.mobilny.usosapi.searchUnits
import pl.edu.velvaro.mobilny.usosapi.searchUsers
import app.cache.LanguageCode

class SearchViewModel(arguments: Bundle) : UsosViewModel<SearchModel>(arguments) {
    var filterType = SearchType.ALL
    /**
     * The starting query comes from the arguments bundle, and a missing FILTER_TEXT falls back to
     * an empty string.
     */
    var filterText = arguments.getString("FILTER_TEXT") ?: ""

    override fun isCacheable() = false

    /** Searches for the given text from the first page again. */
    fun clearCacheAndReload(query: String) {
        // The query must be stored before the reload, because every loader reads filterText at the
        // moment it runs.
        filterText = query
        clearCacheAndReload()
    }

    suspend fun loadStudents(page: Int): UsersSearch {
        val queryFields = listOf(
                "id", "first_name", "last_name", "email", "sex", "photo_urls[200x200]"
        )

        // Page size is 20 and the offset is page * 20, so page 2 starts at result 40. The last
        // argument lists the user fields to request.
        return searchUsers(
                LanguageCode.get(),
                filterText, "current_students",
                20, page * 20,
                queryFields
        )
    }

    suspend fun loadEmployees(page: Int): UsersSearch {
        val queryFields = listOf(
                "id", "first_name", "last_name", "email", "titles", "employment_positions", "photo_urls[200x200]"
        )
        // Paging works as for students, but the group argument joins staff and teachers with a
        // pipe, and the field list adds titles and employment positions.
        return searchUsers(
                LanguageCode.get(),
                filterText,
                "current_staff|current_teachers",
                20,
                page * 20,
                queryFields)
    }

    suspend fun loadCourses(page: Int): CoursesSearch {
        // Courses and units take the limit and offset as strings, so page 1 passes "20" and "20".
        return searchCourses(LanguageCode.get(), filterText, 20.toString(), (page * 20).toString())
    }

    suspend fun loadUnits(page: Int): UnitsSearch {
        return searchUnits(LanguageCode.get(), filterText, 20.toString(), (page * 20).toString(), listOf("logo_urls[50x50]"))
    }

    /**
     * The four requests run one after another rather than in parallel, and if any of them throws,
     * no model is built.
     */
    override suspend fun fetchModel(): SearchModel {

        val students = loadStudents(0)
        val employees = loadEmployees(0)
        val courses = loadCourses(0)
        val units = loadUnits(0)

        return SearchModel().apply {
            this.hasNextPageStudents = students.nextPage
            this.hasNextPageEmployees = employees.nextPage
            this.hasNextPageCourses = courses.nextPage
            this.hasNextPageUnits = units.nextPage
            // A missing item list becomes an empty list, and items whose user is null are dropped
            // rather than mapped.
            this.students = students.items?.mapNotNull {
                it.user?.let { it1 -> Lecturer.fromUser(it1) }
            } ?: emptyList()

            this.employees = employees.items?.mapNotNull {
                it.user?.let { it1 -> Lecturer.fromUser(it1) }
            } ?: emptyList()

            // Every course and unit item is kept, with the extra course arguments left null and
            // each unit given no child units.
            this.courses = courses.items?.map {
                CourseModel.create(it, null, null, null, null,
                        null, null)
            } ?: emptyList()

            this.units = units.items?.map {
                UnitModel.fromUnit(it, emptyList())
            } ?: emptyList()

        }
    }

}
