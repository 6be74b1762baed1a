/*
 * Shows the given API error in a banner through API.showErrorBanner.
 */
package app.quabedex.services

private suspend fun integrationDelegationHistoryErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
