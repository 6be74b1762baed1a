/*
 * Forwards the given error unchanged to API.showErrorBanner.
 */
package app.quabedex.services

suspend fun showPttStartError(error: ApiResult.Error) {
            API.showErrorBanner(error)
}
