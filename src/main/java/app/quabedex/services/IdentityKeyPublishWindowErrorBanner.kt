/*
 * Shows this error in the shared API error banner.
 */
package app.quabedex.services

internal suspend fun ApiResult.Error.identityKeyPublishWindowErrorBanner() {
    API.showErrorBanner(this)
}
