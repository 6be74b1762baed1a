/*
 * Forwards this error unchanged to API.showErrorBanner, as boardLeaveRequest's decode callback.
 */
package app.quabedex.services

internal suspend fun ApiResult.Error.boardLeaveErrorBanner() {
    API.showErrorBanner(this)
}
