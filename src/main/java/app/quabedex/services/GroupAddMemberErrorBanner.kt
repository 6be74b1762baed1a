package app.quabedex.services

/**
 * Forwards an add-member error result to API.showErrorBanner unchanged.
 */
private suspend fun groupAddMemberErrorBanner(result: ApiResult.Error) =
  API.showErrorBanner(result)
