/*
 * Hands the given AuthSession to ContactsViewModel.runRefresh and returns whatever that call
 * returns.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession

internal class SessionClearRoutine(
    private val repository: ContactsViewModel,
    private val session: AuthSession,
) {
    suspend fun run() = repository.runRefresh(session)
}
