/*
 * Wraps one error so showing its banner can run as a suspend step.
 */
package app.quabedex.services

internal class PageRespondErrorBanner(
    private val error: ApiResult.Error
) {
    suspend fun invokeSuspend() {
        API.showErrorBanner(error)
    }
}
