package app.quabedex.services

/**
 * Tracks pending and closed invite sessions; [reset] starts a new generation.
 * The closed set keeps at most [MAX_CLOSED_SESSIONS] ids, dropping the oldest.
 */
class IncomingInviteGuard {
    var generation = 0L
        private set

    private val closed = mutableSetOf<Long>()
    /**
     * Number of begin calls per session not yet matched by finish.
     */
    private val pending = mutableMapOf<Long, Int>()

    fun reset() {
        // Work begun under an older generation becomes stale in isCurrent and is ignored by
        // finish.
        generation += 1
        closed.clear()
        pending.clear()
    }

    fun begin(sessionId: Long): Long {
        // Counts repeated begins, so one finish does not clear a session still in use.
        pending[sessionId] = (pending[sessionId] ?: 0) + 1
        return generation
    }

    fun isCurrent(gen: Long, sessionId: Long): Boolean =
        gen == generation && !isClosed(sessionId)

    fun isClosed(sessionId: Long): Boolean = closed.contains(sessionId)

    fun close(sessionId: Long) {
        // The set keeps insertion order, so first() is the oldest id; closing an id already
        // present does not move it.
        closed += sessionId
        if (closed.size > MAX_CLOSED_SESSIONS) {
            closed.remove(closed.first())
        }
    }

    fun finish(gen: Long, sessionId: Long) {
        // A finish from before a reset must not decrement the counts of the new generation.
        if (gen != generation) return
        val next = (pending[sessionId] ?: 0) - 1
        // The entry is removed at zero, so the map never holds zero or negative counts.
        if (next > 0) pending[sessionId] = next else pending.remove(sessionId)
    }

    /** Closes every pending session that is not in [activeIds]. */
    fun reconcile(activeIds: Set<Long>) {
        // Filtered into a list first, so pending is not iterated while close runs.
        pending.keys.filter { it !in activeIds }.forEach(::close)
    }

    private companion object {
        const val MAX_CLOSED_SESSIONS = 128
    }
}
