/*
 * Forwards a decoded PTT end error to the shared error banner.
 */
package app.quabedex.services

/**
 * Shows the error banner for an error decoded from a PTT end response.
 */
internal suspend fun pttEndErrorBanner(transportError: ApiResult.Error) {
    API.showErrorBanner(transportError)
}
