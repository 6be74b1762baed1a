/*
 * Creates a group with the given name and mode while holding the controller's busy flag for the
 * whole request. On success it shows a localized toast and refreshes the session; on error it only
 * logs the result code.
 */
package app.quabedex.contacts

import app.exit.PageStatus2
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.quabedex.models.GroupMode
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger

internal class CreateGroupAction(
    private val viewModel: GroupController,
    private val groupName: String,
    private val mode: GroupMode,
) {
    suspend operator fun invoke() {
        // Set before the request so progress can show for its whole duration.
        viewModel.busyFlow.value = true
        try {
            when (val result = API.groupCreate(groupName, mode)) {
                is ApiResult.Success -> {
                    ToastController.show(AppContextHolder.localize("Group created"), PageStatus2.SUCCESS)
                    viewModel.refreshSession()
                    // The group name is kept out of the log.
                    Logger.success("Group created (name omitted)", tag = "GroupsVM")
                }
                is ApiResult.Error -> Logger.error(
                    LogPrivacyFormatter.apiResultError("Group creation failed", result.code),
                    tag = "GroupsVM",
                )
            }
        } finally {
            // In a finally block, so a thrown exception or cancellation also clears busy.
            viewModel.busyFlow.value = false
        }
    }
}
