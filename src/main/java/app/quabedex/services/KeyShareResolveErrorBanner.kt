/*
 * Passes an error result straight to showErrorBanner.
 */
package app.quabedex.services

internal suspend fun API.keyShareResolveErrorBanner(
    e: ApiResult.Error
) {
        showErrorBanner(e)
}
