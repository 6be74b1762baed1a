/*
 * Shows an error banner for a failed group set-priority call.
 */
package app.quabedex.services

class GroupSetPriorityErrorHandler {
    suspend operator fun invoke(error: ApiResult.Error) {
        API.showErrorBanner(error)
    }
}
