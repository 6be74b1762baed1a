/*
 * Shows a decode error through the shared API banner; BoardDeclinePostAuth passes this to
 * decodeApiResponse as its error callback.
 */
package app.quabedex.services

internal suspend fun boardDeclineErrorBanner(e: ApiResult.Error) {
    API.showErrorBanner(e)
}
