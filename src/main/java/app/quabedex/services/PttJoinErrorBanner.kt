/*
 * Shows the given error through API.showErrorBanner, with no other handling.
 */
package app.quabedex.services

internal suspend fun pttJoinErrorBanner(error: ApiResult.Error) {
        API.showErrorBanner(error)
    }
