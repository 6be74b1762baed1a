/*
 * Hands a contact search for input to owner.accountRequest.run, along with the session and a
 * ViewModelCallback.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession
import app.quabedex.ui2.ViewModelCallback

internal suspend fun accountRun(owner: ContactsViewModel, session: AuthSession, input: String) {
    owner.accountRequest.run(session, { contactSearch(input) }, ViewModelCallback(owner, 5))
}
