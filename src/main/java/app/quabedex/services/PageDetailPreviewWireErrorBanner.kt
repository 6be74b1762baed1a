/*
 * Suspend callback that displays a given ApiResult.Error as an error banner.
 */
package app.quabedex.services

internal val pageDetailPreviewWireErrorBanner: suspend (ApiResult.Error) -> Unit = { errorResult ->
    API.showErrorBanner(errorResult)
    Unit
}
