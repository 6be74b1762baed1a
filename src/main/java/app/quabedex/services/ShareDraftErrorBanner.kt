/*
 * Forwards an ApiResult error to API.showErrorBanner every time.
 */
package app.quabedex.services

internal suspend fun shareDraftErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
