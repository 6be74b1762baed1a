/*
 * Forwards an error to the shared API banner display.
 */
package app.quabedex.services

/**
 * Shows an error banner.
 */
suspend fun groupUpdateErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
