/*
 * A suspend block that runs the view model's sync step for one session and ignores the scope it is
 * given.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession
import kotlinx.coroutines.CoroutineScope

internal class SessionRefreshLambda(
    private val repository: ContactsViewModel,
    private val session: AuthSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.runSync(session)
    }
}
