/*
 * Suspending error callback that shows the error in a banner.
 */
package app.quabedex.services

public suspend fun ContactBlockErrorHandler(err: ApiResult.Error) {
    API.showErrorBanner(err)
}
