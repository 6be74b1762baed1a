/*
 * Shows a batch error through the shared API banner, adding nothing.
 */
package app.quabedex.services

internal suspend fun identityKeyBatchErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
