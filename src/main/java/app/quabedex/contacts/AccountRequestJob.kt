package app.quabedex.contacts

import app.quabedex.services.AuthSession
import app.quabedex.ui.ContactsLoadCallback

class AccountRequestJob(
    private val viewModel: ContactsViewModel,
    private val session: AuthSession,
    private val contactKey: String
) {
    /**
     * Runs the account request through the view model's shared runner, using the given session and
     * contact key.
     */
    suspend operator fun invoke() {
        viewModel.accountRequest.run(
            session,
            ContactSearchLambda(contactKey),
            ContactsLoadCallback(viewModel, 4),
        )
    }
}
