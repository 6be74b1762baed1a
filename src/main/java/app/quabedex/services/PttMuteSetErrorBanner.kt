/*
 * Wraps API.showErrorBanner as the error-banner hook passed by pttMuteSetPostAuth.
 */
package app.quabedex.services

suspend fun pttMuteSetErrorBanner(error: ApiResult.Error) = API.showErrorBanner(error)
