/*
 * Forwards a caller-supplied API error to the shared error banner.
 */
package app.quabedex.services

internal suspend fun contactUnblockErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
