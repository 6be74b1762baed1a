/*
 * Forwards an ApiResult.Error unchanged to API.showErrorBanner, suspending until the banner call
 * returns.
 */
package app.quabedex.services

suspend fun parseResponseErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
