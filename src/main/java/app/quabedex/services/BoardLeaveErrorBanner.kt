/*
 * Shows a failed board-leave result in the shared API error banner.
 */
package app.quabedex.services

/** Shows the error banner for a failed board-leave response. */
private suspend fun showBoardLeaveErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
