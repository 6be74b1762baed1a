package app.quabedex.services

/** Shows the error banner for a failed contact block request. */
suspend fun showContactBlockError(err: ApiResult.Error) {
    // Always shows the banner; there is no silent check here.
    API.showErrorBanner(err)
}
