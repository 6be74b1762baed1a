/*
 * Forwards a location-watch group API error to the shared error banner.
 */
package app.quabedex.services

internal suspend fun showLocationWatchGroupError(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
