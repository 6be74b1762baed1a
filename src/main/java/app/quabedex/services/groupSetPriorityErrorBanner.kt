/*
 * Shows the API error banner for a failed group priority update.
 */
package app.quabedex.services

private suspend fun groupSetPriorityErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
