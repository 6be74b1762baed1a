/*
 * Hands the given AuthSession to ContactsViewModel.runLogin and returns whatever that call
 * returns.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession

internal class SessionPersistRoutine(
    private val repository: ContactsViewModel,
    private val session: AuthSession,
) {
    suspend fun run() = repository.runLogin(session)
}
