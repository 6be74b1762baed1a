/*
 * Shows the banner for a failed result and does nothing else.
 */
package app.quabedex.services

internal suspend fun contactAcceptErrorHandler(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
