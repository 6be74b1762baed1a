/*
 * Deletes a group by id and, on success, shows a toast and refreshes the controller's session. No
 * busy flag is raised and there is no try block, so any exception from the API call reaches the
 * caller.
 */
package app.quabedex.contacts

import app.exit.PageStatus2
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger

/**
 * Deletes a group; on error only its code is logged and the session is not refreshed.
 */
internal class DeleteGroupAction(
    private val groupId: Int,
    private val viewModel: GroupController,
) {
    suspend operator fun invoke() {
        when (val result = API.groupDelete(groupId)) {
            is ApiResult.Success -> {
                ToastController.show(AppContextHolder.localize("Group deleted"), PageStatus2.SUCCESS)
                viewModel.refreshSession()
            }
            is ApiResult.Error -> Logger.error(
                LogPrivacyFormatter.apiResultError("Group deletion failed", result.code),
                tag = "GroupsVM",
            )
        }
    }
}
