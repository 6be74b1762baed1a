/*
 * Grants or removes admin status for one user in one group through the API. On success it shows a
 * translated toast and selects the group again in the view model. A failed call gives no message
 * and changes no state.
 */
package app.feedback

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController
import app.quabedex.services.API
import app.quabedex.services.ApiResult

class SetGroupAdminAction(
    private val groupId: Int,
    private val userId: String,
    private val isAdmin: Boolean,
    private val members: GroupViewModel
) {

    suspend fun run() {

        val outcome = API.groupSetAdmin(
            groupId = groupId,
            userId = userId,
            isAdmin = isAdmin
        )

        when (outcome) {

            is ApiResult.Success -> {

                // The toast text follows the requested isAdmin flag, not anything read from the
                // response.
                val message = if (isAdmin) "Set as admin"
                else "Removed from admin"
                val context = AppContextHolder.context
                ToastController.showSuccess(
                    if (context != null) StringResolver.translate(context, message) else message
                )

                members.selectGroup(groupId)
            }

            is ApiResult.Error -> {}
        }
    }
}
