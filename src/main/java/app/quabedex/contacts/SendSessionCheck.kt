package app.quabedex.contacts

import app.quabedex.services.AuthSession
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Checks that the session this send was started for is still the current one of the send holder's
 * session source (AuthMgr's).
 * Otherwise it throws SessionExpiredException.
 */
class SendSessionCheck(
    private val session: AuthSession?,
    private val sessionStore: SendStateMachine,
) {
    suspend operator fun invoke() {
        // The cancellation check comes first, so a cancelled job stops before comparing sessions.
        coroutineContext.ensureActive()
        // An identity comparison: a newer session object fails even with equal data; a null
        // expected session always ends in the exception.
        if (session != null && sessionStore.sessionSource?.invoke() === session) return
        throw SessionExpiredException("原登入已退休")
    }
}
