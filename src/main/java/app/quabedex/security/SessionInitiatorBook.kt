package app.quabedex.security

import app.quabedex.models.GroupMember

/**
 * Bounded record of the initiators each session was recorded with, keyed by
 * session id. Blank initiators are dropped and duplicates kept once; recording
 * an empty set clears any prior record.
 */
internal class SessionInitiatorBook(
    private val capacity: Int = MAX_SESSIONS,
    /** Read at eviction: session ids that must not be evicted. */
    private val pinned: () -> Set<Long> = { emptySet() },
) {
    companion object {
        private const val LOAD_FACTOR = 0.75f

        /** Default bound on entries. */
        internal const val MAX_SESSIONS = 64

        /** The two parties of a direct session, nulls dropped; replaces any prior record. */
        fun directRowChoice(local: String?, first: String?): RowChoice =
            RowChoice(arrayOf(local, first).filterNotNull().toSet(), mergeWithExisting = false)

        /** The safe ids of all non-pending members, merged into any prior record. */
        fun groupRowChoice(members: List<GroupMember>): RowChoice = RowChoice(
            members.filterNot { it.isPending }.map { it.safeId }.toSet(),
            mergeWithExisting = true,
        )
    }

    /** A resolved set of initiators and whether it adds to the existing record. */
    data class RowChoice(
        val initiators: Set<String>,
        val mergeWithExisting: Boolean,
    )

    // Access-ordered: reads and writes refresh an entry, so eviction takes the
    // least recently used entry first.
    private val entries = LinkedHashMap<Long, Set<String>>(capacity, LOAD_FACTOR, true)

    /**
     * Set when an entry has been removed (evicted or forgotten) since the last
     * [clear]: the difference between [SessionInitiators.Never] and
     * [SessionInitiators.Lost] for sessions without a record.
     */
    private var removedSinceClear = false

    /**
     * Evict the least recently used entries not in [pinned] until back within
     * [capacity]. Pinned entries are never evicted, so the map may stay above
     * the bound.
     */
    private fun evictOverflow() {
        if (entries.size <= capacity) return
        // This is read once per eviction pass, while the lock is held.
        val pinnedIds = pinned()
        while (entries.size > capacity) {
            // Keys iterate eldest first, so the least recently used unpinned entry goes. If every
            // older entry is pinned, the entry just recorded is the one evicted.
            val victim = entries.keys.firstOrNull { it !in pinnedIds } ?: break
            entries.remove(victim)
            removedSinceClear = true
        }
    }

    /** The session's state in one synchronized read. */
    fun lookup(sessionId: Long): SessionInitiators = synchronized(entries) {
        // A get on an access-ordered map reorders it, so even reads need the lock, and a read
        // refreshes recency.
        entries[sessionId]?.let { SessionInitiators.Recorded(it) }
            ?: if (removedSinceClear) SessionInitiators.Lost else SessionInitiators.Never
    }

    /** The recorded initiators; a session without a record reads empty. */
    fun of(sessionId: Long): Set<String> = synchronized(entries) { entries[sessionId] } ?: emptySet()

    /** Replace the session's record with the non-null, non-blank [initiators]. */
    fun record(sessionId: Long, initiators: Collection<String?>) {
        val cleaned = initiators.filterNotNull().filter { it.isNotBlank() }.toSet()
        synchronized(entries) {
            // Removing first returns the prior record for the loss check and re-inserts the entry
            // as most recent. Replacing a record with a non-empty set is not a loss.
            val displaced = entries.remove(sessionId)
            if (cleaned.isNotEmpty()) {
                entries[sessionId] = cleaned
                evictOverflow()
            } else if (displaced != null) {
                // Forgetting a recorded initiator IS observable loss.
                removedSinceClear = true
            }
        }
    }

    /**
     * Adopt a dialog resolution. Nothing is written when the choice has no
     * non-blank initiators or does not contain [self]; the result is then
     * whether a record already exists. Otherwise records and returns true.
     */
    fun recordChoice(sessionId: Long, choice: RowChoice, self: String): Boolean {
        val incoming = choice.initiators.filter { it.isNotBlank() }.toSet()
        synchronized(entries) {
            val existing = entries[sessionId].orEmpty()
            if (incoming.isEmpty() || self !in incoming) return existing.isNotEmpty()
            // Merging existing {a, b} with incoming {b, c} gives {a, b, c}. Self must still be in
            // incoming.
            val final = if (choice.mergeWithExisting) existing + incoming else incoming
            // This still runs under the lock. JVM monitors are reentrant, so the nested
            // synchronized block in record does not block.
            record(sessionId, final)
            return true
        }
    }

    /**
     * Record the shown initiator alone for a positive session id. False when
     * the id is not positive or the initiator is blank.
     */
    fun recordNotificationChoice(sessionId: Long, shownInitiator: String): Boolean {
        if (sessionId <= 0 || shownInitiator.isBlank()) return false
        record(sessionId, listOf(shownInitiator))
        return true
    }

    /** Forget one session's record. Idempotent. */
    fun forget(sessionId: Long) {
        synchronized(entries) {
            // Forgetting an unknown id leaves the flag alone, so its lookup stays Never.
            if (entries.remove(sessionId) != null) removedSinceClear = true
        }
    }

    /** Drop all records and reset the removal marker behind [SessionInitiators.Lost]. */
    fun clear() {
        synchronized(entries) {
            entries.clear()
            // After this, lookups of absent ids read Never again.
            removedSinceClear = false
        }
    }
}
