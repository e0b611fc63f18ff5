package permissions.request

/**
 * Outcome of a runtime permission request.
 */
sealed class PermissionRequestResult {

    /** The user granted the permission. */
    object Granted : PermissionRequestResult()

    /** The user refused the permission. */
    sealed class Denied : PermissionRequestResult() {

        /** Refused, but the system dialog can be shown again. */
        object CanAskAgain : Denied()

        /** Refused with "do not ask again": only the app settings can grant it now. */
        object DoNotAskAgain : Denied()
    }
}
