/*
 * Carries one flag, success, which is false unless explicitly set to true.
 */
package pl.edu.velvaro.mobilny.UsosApiModels.cards

data class OrderRequestStatus(
    var success: Boolean = false
)
