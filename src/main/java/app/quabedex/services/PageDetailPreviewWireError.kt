/*
 * Forwards an ApiResult.Error to API.showErrorBanner without changing or returning anything.
 */
package app.quabedex.services

// Error callback handed to the response decoder: surfaces the error as a banner.
suspend fun pageDetailPreviewWireError(
    error: ApiResult.Error,
) {
    API.showErrorBanner(error)
}
