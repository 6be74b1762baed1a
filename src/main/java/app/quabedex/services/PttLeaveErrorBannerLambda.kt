/*
 * Wraps API.showErrorBanner as a suspend callback object that takes an ApiResult.Error.
 */
package app.quabedex.services

/** Shows the error banner for a failed authenticated pttLeave request. */
internal class PttLeaveErrorBannerLambda : suspend (ApiResult.Error) -> Unit {
    override suspend fun invoke(result: ApiResult.Error) {
        API.showErrorBanner(result)
    }
}
