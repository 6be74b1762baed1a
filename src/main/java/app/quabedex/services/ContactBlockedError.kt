/*
 * Passes an ApiResult error to API.showErrorBanner; contactBlockedPostAuth uses it as its decode
 * error callback.
 */
package app.quabedex.services

internal suspend fun contactBlockedError(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
