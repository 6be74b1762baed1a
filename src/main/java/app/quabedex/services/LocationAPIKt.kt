/*
 * Both suspend helpers hand an ApiResult.Error straight to API.showErrorBanner.
 */
package app.quabedex.services

internal suspend fun locationWatchPlazaErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}

internal suspend fun locationWatchGroupErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
