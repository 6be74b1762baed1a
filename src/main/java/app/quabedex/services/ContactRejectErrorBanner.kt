package app.quabedex.services

/** Error callback of the contact reject request: shows the error banner. */
internal val contactRejectErrorBanner: suspend (ApiResult.Error) -> Unit = { error -> API.showErrorBanner(error) }
