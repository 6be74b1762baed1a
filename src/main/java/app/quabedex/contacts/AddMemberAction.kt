/*
 * Calls the view model's memberAdder with the member and group ids. On success it shows a
 * confirmation toast, calls selectGroup with the member id and then refreshSession. On error it
 * does nothing.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult
import app.feedback.AppContextHolder
import app.error.StringResources
import app.exit.PageStatus2
import app.exit.ToastController

/** Adds a member, then confirms it and refreshes on success. */
class AddMemberAction(
    private val memberId: Int,
    private val memberCallbacks: GroupsViewModel,
    private val groupId: String
) {
    suspend fun run() {
        when (memberCallbacks.memberAdder(memberId, groupId)) {
            is ApiResult.Success -> {
                // With no context the toast shows the plain "Member added" text instead of the
                // localized one.
                val ctx = AppContextHolder.context
                ToastController.show(
                    ctx?.let { StringResources.localize(it, "Member added") } ?: "Member added",
                    PageStatus2.SUCCESS
                )
                memberCallbacks.selectGroup(memberId)
                memberCallbacks.refreshSession()
            }
            is ApiResult.Error -> Unit
        }
    }
}
