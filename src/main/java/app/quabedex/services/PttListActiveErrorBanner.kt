/*
 * Shows the given error as a banner through API and does nothing else.
 */
package app.quabedex.services

internal suspend fun pttListActiveErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
