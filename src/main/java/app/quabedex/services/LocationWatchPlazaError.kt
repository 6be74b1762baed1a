/*
 * Surfaces a plaza location-watch API error through the shared error banner.
 */
package app.quabedex.services

internal suspend fun showLocationWatchPlazaError(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
