/*
 * Holds a suspend handler that shows an API error banner.
 */
package app.quabedex.services

internal val pagePendingErrorBanner: suspend (ApiResult.Error) -> Unit = { error ->
    API.showErrorBanner(error)
}
