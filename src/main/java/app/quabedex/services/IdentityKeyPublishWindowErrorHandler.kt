package app.quabedex.services

/**
 * Always shows the banner, whatever silent setting the request used.
 */
internal suspend fun identityKeyPublishWindowErrorHandler(errorMsg: ApiResult.Error) {
    // Generic API error banner
    API.showErrorBanner(errorMsg)
}
