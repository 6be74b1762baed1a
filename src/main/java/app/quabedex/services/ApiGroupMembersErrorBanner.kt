/*
 * Forwards an error result to the shared API error banner.
 */
package app.quabedex.services

private suspend fun apiGroupMembersErrorBanner(it: ApiResult.Error) {
    API.showErrorBanner(it)
}
