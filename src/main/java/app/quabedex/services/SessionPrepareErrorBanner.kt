/*
 * Forwards a session-preparation error straight to the shared API error banner.
 */
package app.quabedex.services

internal suspend fun sessionPrepareErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
