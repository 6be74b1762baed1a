/*
 * Passes each received API error to the shared error banner.
 */
package app.quabedex.services

class ContactListErrorCallback : suspend (ApiResult.Error) -> Unit {
    override suspend fun invoke(error: ApiResult.Error) {
        API.showErrorBanner(error)
    }
}
