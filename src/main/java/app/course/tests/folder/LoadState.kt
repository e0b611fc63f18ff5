/*
 * Plain enum whose constants carry no data, only which view to show.
 */
package app.course.tests.folder

/**
 * What an async chart shows: a loading indicator, the chart, a no-data text, or nothing at all.
 */
enum class LoadState {
    LOADING,
    SHOW,
    NO_DATA,
    HIDDEN
}
