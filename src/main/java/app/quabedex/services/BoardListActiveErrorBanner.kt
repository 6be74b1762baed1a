/*
 * Forwards this error unchanged to API.showErrorBanner, as boardListActiveRequest's decode
 * callback.
 */
package app.quabedex.services

internal suspend fun ApiResult.Error.boardListActiveErrorBanner() {
    API.showErrorBanner(this)
}
