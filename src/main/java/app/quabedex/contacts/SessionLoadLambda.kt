/*
 * A suspend block that runs the view model's login step for one session and ignores the scope it
 * is given.
 */
package app.quabedex.contacts

import app.quabedex.services.AuthSession
import kotlinx.coroutines.CoroutineScope

internal class SessionLoadLambda(
    private val repository: ContactsViewModel,
    private val session: AuthSession,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.runLogin(session)
    }
}
