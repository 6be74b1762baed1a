/*
 * Shows the API error banner for a failed hunting POST request.
 */
package app.quabedex.services

internal suspend fun huntingPostErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
