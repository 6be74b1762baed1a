/*
 * Uses the object's monitor, which is reentrant on the same thread.
 */
package app.quabedex.services

/**
 * Process-wide lock that serializes session ownership checks with the work
 * they guard.
 */
object SessionPinLock {
    fun <T> withLock(action: () -> T): T = synchronized(this) { action() }
}
