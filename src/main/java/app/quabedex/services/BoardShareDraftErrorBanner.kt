/*
 * Forwards this error unchanged to API.showErrorBanner, adding nothing else.
 */
package app.quabedex.services

internal suspend fun ApiResult.Error.boardShareDraftErrorBanner() {
    API.showErrorBanner(this)
}
