/*
 * Records which session and login ticket a destructive cleanup belongs to, so later steps can
 * check ownership before acting. Constructing with the default arguments calls AuthMgr.beginLogin.
 * ifCurrent runs the ownsLogin check and the guarded action as one step under SessionPinLock.
 * completeSessionCleanup uses only the captured credentials.
 */
package app.quabedex.services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Captures the auth identity and login ticket before a local destructive
 * cleanup starts.
 */
class SessionCleanupOwner(
    val identity: AuthSession? = AuthMgr.session,
    private val environment: LoginTicket = AuthMgr.beginLogin(),
    private val currentIdentity: () -> AuthSession? = { AuthMgr.session },
    private val acceptsEnvironment: (LoginTicket) -> Boolean = { AuthMgr.isLoginCurrent(it) },
) {
    /** Safe id and token of the captured identity, or null when none was captured. */
    val auth: Pair<String, String>?
        get() = identity?.let {
            Pair(it.safeId, it.token)
        }

    /**
     * True while the captured identity is still the current one, its environment
     * matches the login ticket, and the ticket is still accepted.
     */
    val ownsLogin: Boolean
        get() {
            val owner = identity ?: return false
            return owner === currentIdentity() &&
                owner.env == environment.env &&
                acceptsEnvironment(environment)
        }

    // Returns null without running action once ownership is lost; no other SessionPinLock.withLock
    // block can run between the check and the action.
    fun <T> ifCurrent(action: () -> T): T? = SessionPinLock.withLock {
        if (ownsLogin) action() else null
    }
}

/**
 * Runs the cleanup with the captured credentials on the main dispatcher without
 * cancellation; fails with "not_logged_in" when no identity was captured.
 */
suspend fun <T> completeSessionCleanup(
    owner: SessionCleanupOwner,
    cleanup: suspend (Pair<String, String>) -> ApiResult<T>,
): ApiResult<T> {
    val auth = owner.auth
        ?: return ApiResult.Error("not_logged_in", "Not logged in")
    // NonCancellable lets the cleanup finish after the caller is cancelled, and Main.immediate
    // skips re-dispatching when already on the main thread.
    return withContext(NonCancellable + Dispatchers.Main.immediate) {
        cleanup(auth)
    }
}
