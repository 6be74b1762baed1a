package app.quabedex.services

/**
 * Passes a group-create error result straight to API.showErrorBanner.
 */
private suspend fun groupCreateErrorBanner(result: ApiResult.Error) = API.showErrorBanner(result)
