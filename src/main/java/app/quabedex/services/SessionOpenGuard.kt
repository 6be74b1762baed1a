/*
 * Tracks which local session is being opened and hands out generation numbers, so asynchronous
 * open work can tell whether it was superseded.
 */
package app.quabedex.services

/**
 * State machine for the single local Session that may be open.
 */
class SessionOpenGuard {
    /** Local Session that is currently requested to open. */
    private var sessionId: Long? = null

    /** Monotonic generation, bumped on every begin and cancel. */
    private var generation = 0L

    val target: Long?
        get() = sessionId

    fun begin(target: Long): Long {
        sessionId = target
        return ++generation
    }

    /**
     * With [expectedTarget], a stale caller cannot reset a newer target;
     * without it, the target is always cleared.
     */
    fun cancel(expectedTarget: Long? = null) {
        // When the target is passed and does not match, the generation bump is skipped as well.
        if (expectedTarget != null && expectedTarget != sessionId) return
        sessionId = null
        generation += 1
    }

    /**
     * Takes the generation returned by begin; any later begin or cancel bumps it, so an earlier
     * caller gets false.
     */
    fun isCurrent(target: Long): Boolean =
        sessionId != null && generation == target

    /**
     * Cancels the target when it is no longer among [activeIds].
     */
    fun reconcile(activeIds: Set<Long>) {
        val target = sessionId ?: return
        if (target !in activeIds) cancel(target)
    }
}
