/*
 * Shows an API error result as a banner, suspending until API.showErrorBanner returns.
 */
package app.quabedex.services

suspend fun showParseResponseError(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
