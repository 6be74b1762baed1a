/*
 * Shows each board snapshot delete error to the user as a banner.
 */
package app.quabedex.services

internal val boardSnapshotDeleteErrorHandler: suspend (ApiResult.Error) -> Unit =
    { API.showErrorBanner(it) }
