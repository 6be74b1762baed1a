/*
 * A file-private suspend wrapper that forwards the error unchanged to showErrorBanner.
 */
package app.quabedex.services

/**
 * Shows the error banner for an error result of the clear-history request.
 */
private suspend fun API.contactClearHistoryErrorBanner(error: ApiResult.Error) {
  showErrorBanner(error)
}
