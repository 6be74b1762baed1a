/*
 * Shows the given error result as a banner via showErrorBanner.
 */
package app.quabedex.services

suspend fun API.postBoardSnapshotDeleteErrorBanner(error: ApiResult.Error) {
    showErrorBanner(error)
}
