/*
 * Fetches the next page of search results for the view model's current filter type and appends
 * them to that type's list in the model. The page number comes from how many results of that type
 * are already held, and the same model update records whether another page exists. Filter types
 * without a branch, such as ALL, do nothing.
 */
package app.search

import app.course.model.CourseModel
import app.usos.models.Lecturer
import app.unit.UnitModel
import pl.edu.velvaro.mobilny.search.SearchViewModel

class LoadNextPage(private val viewModel: SearchViewModel) {
    suspend operator fun invoke() {
        when (viewModel.filterType) {
            SearchType.STUDENTS -> {
                // The page index is the loaded count divided by 20, so 40 students request page 2.
                // The liveData must already hold a value, or !! throws.
                val search = viewModel.loadStudents(viewModel.liveData.value!!.students.size / 20)
                // Entries without a user are dropped, and a null item list becomes empty, so the
                // next-page flag is still updated.
                val items = search.items?.mapNotNull { it.user?.let(Lecturer.Companion::fromUser) }.orEmpty()

                viewModel.updateModel {
                    // Builds a new list with the new items placed after the existing ones.
                    students = students.toMutableList().also { students -> students.addAll(items) }
                    setHasNextPage(viewModel.filterType, search.nextPage)
                }
            }

            SearchType.EMPLOYEES -> {
                val search = viewModel.loadEmployees(viewModel.liveData.value!!.employees.size / 20)
                val items = search.items?.mapNotNull { it.user?.let(Lecturer.Companion::fromUser) }.orEmpty()

                viewModel.updateModel {
                    employees = employees.toMutableList().also { employees -> employees.addAll(items) }
                    setHasNextPage(viewModel.filterType, search.nextPage)
                }
            }

            SearchType.COURSES -> {
                val search = viewModel.loadCourses(viewModel.liveData.value!!.courses.size / 20)
                val items = search.items?.map { CourseModel.create(it, null, null, null, null, null, null) }.orEmpty()

                viewModel.updateModel {
                    courses = courses.toMutableList().also { courses -> courses.addAll(items) }
                    setHasNextPage(viewModel.filterType, search.nextPage)
                }
            }

            SearchType.UNITS -> {
                val search = viewModel.loadUnits(viewModel.liveData.value!!.units.size / 20)
                val items = search.items?.map { UnitModel.fromUnit(it, emptyList()) }.orEmpty()

                viewModel.updateModel {
                    units = units.toMutableList().also { units -> units.addAll(items) }
                    setHasNextPage(viewModel.filterType, search.nextPage)
                }
            }
            else -> {}
        }
    }
}
