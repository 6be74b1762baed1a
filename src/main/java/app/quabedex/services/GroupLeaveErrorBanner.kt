/*
 * Shows the given API error as a banner, nothing more.
 */
package app.quabedex.services

internal suspend fun groupLeaveErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
