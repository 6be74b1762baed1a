/*
 * Shows a key-share resolve error through the shared API error banner.
 */
package app.quabedex.services

internal suspend fun showKeyShareResolveErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
