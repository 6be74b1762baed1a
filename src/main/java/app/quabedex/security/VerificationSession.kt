/*
 * Pins the auth session present at construction and fails with CancellationException if there is
 * none. Later checks cancel once the coroutine is cancelled, stillLive turns false, or the current
 * session is a different object.
 */
package app.quabedex.security

import app.quabedex.services.AuthSession
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/** Captures one signed-in recipient-verification attempt. */
internal class VerificationSession(
    private val currentAuth: () -> AuthSession?,
    private val stillLive: () -> Boolean = { true },
) {
    val auth: AuthSession = currentAuth() ?: throw CancellationException("verification_signed_out")

    suspend fun check() {
        coroutineContext.ensureActive()
        if (!isLive()) throw CancellationException("verification_cancelled")
    }

    fun isLive(): Boolean = currentAuth() === auth && stillLive()
}
