package app.quabedex.services

/**
 * Forwards a decoded key-share status error to the shared API banner.
 */
internal suspend fun keyShareStatusErrorBanner(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
