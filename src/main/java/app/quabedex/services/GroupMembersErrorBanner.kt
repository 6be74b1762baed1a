package app.quabedex.services

/** Shows the error banner for a failed group-members response. */
private suspend fun groupMembersErrorBanner(e: ApiResult.Error) = API.showErrorBanner(e)
