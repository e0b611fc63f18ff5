/*
 * Abstraction for asking whether the app currently has calendar access.
 */
package app.ui

interface PermissionCheck {

    public fun hasCalendarAccess(): Boolean
}
