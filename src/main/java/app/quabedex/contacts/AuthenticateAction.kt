/*
 * Passes the given, possibly null, session to the controller's syncSession in one call.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession

internal class AuthenticateAction(
    private val viewModel: GroupController,
    private val session: AuthSession?,
) {
    suspend operator fun invoke() {
        viewModel.syncSession(session)
    }
}
