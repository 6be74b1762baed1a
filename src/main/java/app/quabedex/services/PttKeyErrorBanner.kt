/*
 * Forwards a decoded PTT key error to the shared error banner.
 */
package app.quabedex.services

/**
 * Shows the error banner for an error decoded from a PTT key response.
 */
internal suspend fun pttKeyErrorBanner(transportError: ApiResult.Error) {
    API.showErrorBanner(transportError)
}
