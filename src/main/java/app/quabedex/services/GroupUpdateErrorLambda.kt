/*
 * Passes any ApiResult.Error straight to API.showErrorBanner, with the same body as
 * groupTransferErrorLambda.
 */
package app.quabedex.services

internal suspend fun groupUpdateErrorLambda(error: ApiResult.Error) {
    API.showErrorBanner(error)
}
