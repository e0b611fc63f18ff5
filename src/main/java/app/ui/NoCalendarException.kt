package app.ui

/**
 * Thrown when no calendar is available.
 */
class NoCalendarException : Exception("You have no calendar")
