/*
 * Shows an error banner for a failed group set-admin call.
 */
package app.quabedex.services

class GroupSetAdminErrorHandler {
    suspend operator fun invoke(error: ApiResult.Error) {
        API.showErrorBanner(error)
    }
}
