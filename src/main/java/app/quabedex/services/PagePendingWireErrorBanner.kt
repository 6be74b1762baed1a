/*
 * A suspend wrapper that hands the error straight to API.showErrorBanner.
 */
package app.quabedex.services

/**
 * Error callback of the pending-page request: shows the error banner for [error].
 */
suspend fun pagePendingWireErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
