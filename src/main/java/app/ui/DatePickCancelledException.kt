package app.ui

/**
 * When performing date picking action it is possible to cancel the action. This causes throwing
 * this exception.
 */
class DatePickCancelledException : Exception("Date Pick Dialog cancelled")
