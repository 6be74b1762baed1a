/*
 * Shows the API error banner for a failed group admin update.
 */
package app.quabedex.services

internal suspend fun groupSetAdminErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
