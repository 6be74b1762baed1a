/*
 * Forwards an ApiResult.Error straight to API.showErrorBanner for display.
 */
package app.quabedex.services

suspend fun pttRotateErrorBanner(error: ApiResult.Error) = API.showErrorBanner(error)
