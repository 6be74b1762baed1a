/*
 * Shows an error via API.showErrorBanner, serving as pushUnregisterPostAuth's decode-error
 * callback.
 */
package app.quabedex.services

internal suspend fun pushUnregisterErrorBanner(err: ApiResult.Error) {
    API.showErrorBanner(err)
}
