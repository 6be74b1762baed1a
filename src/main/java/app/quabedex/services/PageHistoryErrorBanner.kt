/*
 * Holds the suspend handler that shows a banner for page-history errors.
 */
package app.quabedex.services

internal val pageHistoryErrorBanner: suspend (ApiResult.Error) -> Unit = { error ->
    API.showErrorBanner(error)
}
