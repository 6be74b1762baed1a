/*
 * Leaves a group by id; on success it shows a toast and refreshes the controller's session.
 */
package app.quabedex.contacts

import app.exit.PageStatus2
import app.exit.ToastController
import app.feedback.AppContextHolder
import app.quabedex.services.API
import app.quabedex.services.ApiResult

internal class LeaveGroupAction(
    private val groupId: Int,
    private val viewModel: GroupController,
) {
    suspend operator fun invoke() {
        // Errors are dropped silently: no log, no toast and no refresh.
        when (API.groupLeave(groupId)) {
            is ApiResult.Success -> {
                ToastController.show(AppContextHolder.localize("Left group"), PageStatus2.SUCCESS)
                viewModel.refreshSession()
            }
            is ApiResult.Error -> Unit
        }
    }
}
