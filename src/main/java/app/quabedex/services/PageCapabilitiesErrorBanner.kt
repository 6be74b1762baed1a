/*
 * Suspend callback for decodeApiResponse that banners error results through API.showErrorBanner.
 */
package app.quabedex.services

internal val pageCapabilitiesErrorBanner: suspend (ApiResult.Error) -> Unit = { errorResult ->
    API.showErrorBanner(errorResult)
    Unit
}
