/*
 * Hands a failed API result to API.showErrorBanner, suspending until the banner call returns.
 */
package app.quabedex.services

private suspend fun parseResponseErrorHandler(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
