/*
 * Shows the given API error as a banner.
 */
package app.quabedex.services

internal suspend fun pttSpeakStartErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
