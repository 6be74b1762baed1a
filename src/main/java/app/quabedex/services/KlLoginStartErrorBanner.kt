package app.quabedex.services

/**
 * Shows the given ApiResult error through the shared API banner.
 */
internal suspend fun klLoginStartErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
