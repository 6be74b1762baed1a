/*
 * Shows the given API error as a banner, suspending until API.showErrorBanner returns.
 */
package app.quabedex.services

suspend fun pttDeclineInlined(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
