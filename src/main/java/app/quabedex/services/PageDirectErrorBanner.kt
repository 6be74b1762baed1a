/*
 * Forwards an API error result to the shared error banner display, unchanged.
 */
package app.quabedex.services

internal suspend fun pageDirectErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
