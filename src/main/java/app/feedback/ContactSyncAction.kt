/*
 * Runs the view model's login-allowed check for the given session.
 */
package app.feedback

import app.quabedex.services.AuthSession

class ContactSyncAction(
    private val viewModel: ContactsViewModel,
    private val session: AuthSession
) {
    suspend fun run() {
        viewModel.checkLoginAllowed(session)
    }
}
