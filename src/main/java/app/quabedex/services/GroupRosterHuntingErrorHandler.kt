/*
 * Shows an error banner for a failed group roster hunting call.
 */
package app.quabedex.services

class GroupRosterHuntingErrorHandler {
    suspend operator fun invoke(error: ApiResult.Error) {
        API.showErrorBanner(error)
    }
}
