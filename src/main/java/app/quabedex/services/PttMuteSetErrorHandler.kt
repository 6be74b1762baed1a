/*
 * Passes a failed ApiResult.Error to API.showErrorBanner unchanged, with no other handling.
 */
package app.quabedex.services

suspend fun pttMuteSetErrorHandler(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
