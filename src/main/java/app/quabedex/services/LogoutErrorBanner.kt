package app.quabedex.services

/** Shows the error banner for an error decoded from the logout response. */
suspend fun logoutErrorBanner(error: ApiResult.Error) { API.showErrorBanner(error) }
