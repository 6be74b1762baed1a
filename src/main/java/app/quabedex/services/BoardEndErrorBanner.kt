/*
 * Shows a decode error through the shared API banner, in the same form as boardDeclineErrorBanner.
 */
package app.quabedex.services

internal suspend fun boardEndErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
