/*
 * Three outcomes for a course: not yet passed, failed, passed.
 */
package app.grades.model

enum class PassStatus {
    NOT_YET_PASSED,
    FAILED, PASSED
}
