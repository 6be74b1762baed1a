/*
 * Passes the given ApiResult.Error straight to API.showErrorBanner, suspending until that call
 * completes.
 */
package app.quabedex.services

suspend fun pttDeclineErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
