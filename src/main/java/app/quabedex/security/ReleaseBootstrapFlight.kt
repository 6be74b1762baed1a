package app.quabedex.security

import kotlinx.coroutines.sync.withLock

/**
 * Clears the slot under the flight mutex, then publishes the completion signal.
 * The identity compare keeps an older flight from clearing the slot a newer
 * flight has already installed.
 */
internal suspend fun IdentityKeyMgr.BootstrapFlight.release(): Boolean {
    IdentityKeyMgr.bootstrapFlightMutex.withLock {
        if (IdentityKeyMgr.bootstrapFlight === this) IdentityKeyMgr.bootstrapFlight = null
    }
    // Completes only after the slot is cleared, so waiters never see this flight still installed;
    // returns false if already completed.
    return done.complete(Unit)
}
