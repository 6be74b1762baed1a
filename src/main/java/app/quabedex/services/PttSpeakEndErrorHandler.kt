/*
 * Shows the error as a banner and does nothing else.
 */
package app.quabedex.services

internal suspend fun pttSpeakEndErrorHandler(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
