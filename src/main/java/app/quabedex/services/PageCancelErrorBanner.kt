/*
 * Suspend callback passed to decodeApiResponse that shows error results as banners.
 */
package app.quabedex.services

internal val pageCancelErrorBanner: suspend (ApiResult.Error) -> Unit = { errorResult ->
    API.showErrorBanner(errorResult)
    Unit
}
