/*
 * Shows the given ApiResult.Error through API's error banner.
 */
package app.quabedex.services

suspend fun pttMuteGetErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
