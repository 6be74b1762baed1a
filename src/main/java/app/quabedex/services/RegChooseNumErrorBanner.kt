/*
 * Passes the error straight to API.showErrorBanner with no added handling.
 */
package app.quabedex.services

internal suspend fun regChooseNumErrorBanner(err: ApiResult.Error) {
    API.showErrorBanner(err)
}
