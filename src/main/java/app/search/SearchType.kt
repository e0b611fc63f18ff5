/*
 * Search categories; only ALL has no branch in LoadNextPage.
 */
package app.search

enum class SearchType {
    ALL,
    STUDENTS,
    EMPLOYEES,
    COURSES,
    UNITS,
}
