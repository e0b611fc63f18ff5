package app.ui

/**
 * Thrown when permissions for calendar are not granted but needed.
 */
class CalendarPermissionException : Exception("Calendar permission not granted")
