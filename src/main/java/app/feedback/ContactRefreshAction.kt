/*
 * Runs the view model's registration-allowed check for the given session.
 */
package app.feedback

import app.quabedex.services.AuthSession

class ContactRefreshAction(
    private val viewModel: ContactsViewModel,
    private val session: AuthSession
) {
    suspend fun run() {
        viewModel.checkRegistrationAllowed(session)
    }
}
