/*
 * Forwards a failed contact list decode to the shared error banner.
 */
package app.quabedex.services

/**
 * Error hook for the contact list response decode: shows the error banner.
 */
internal suspend fun contactListErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
