/*
 * Passes the given error straight on to API.showErrorBanner.
 */
package app.quabedex.services

suspend fun showPushRegisterError(error: ApiResult.Error) {
            API.showErrorBanner(error)
}
