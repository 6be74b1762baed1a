/*
 * Decoding error handler that shows the given error as a banner.
 */
package app.quabedex.services

public suspend fun ContactAddErrorHandler(err: ApiResult.Error) {
    API.showErrorBanner(err)
}
