/*
 * Shows the given API error in the error banner.
 */
package app.quabedex.services

private suspend fun contactRejectErrorHandler(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
