/*
 * Runs a search for one contact key through the view model's search request, then hands the
 * results to applySearch.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession

class AccountRequestJob(
    private val viewModel: ContactsViewModel,
    private val session: AuthSession,
    private val contactKey: String
) {
    suspend operator fun invoke() {
        viewModel.searchRequest.run(
            session,
            { searchContacts(contactKey) },
            viewModel::applySearch,
        )
    }
}
