/*
 * Shows the given API error as a banner.
 */
package app.quabedex.services

internal suspend fun pageDirectWireErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
