/*
 * Shows a fetch error through the shared API banner, unchanged.
 */
package app.quabedex.services

internal suspend fun identityKeyGetErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
