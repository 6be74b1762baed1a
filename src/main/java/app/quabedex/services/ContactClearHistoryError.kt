/*
 * Forwards an ApiResult error unchanged to API.showErrorBanner for display.
 */
package app.quabedex.services

internal suspend fun contactClearHistoryError(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
