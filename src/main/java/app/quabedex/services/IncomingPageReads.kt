/*
 * Keeps two records per id: begin and finish maintain ticket sets that isCurrent checks and remove
 * or cleanup drop, and remove also advances a global epoch. Comparing an earlier epoch() snapshot
 * with removedSince then shows whether a removal landed after that snapshot.
 */
package app.quabedex.services

import java.util.UUID

/**
 * Tracks in-flight reads per id. Every removal bumps `epoch` as well as dropping the id's tickets;
 * `finish` never touches `epoch`. The `removedAt` table is `MAX_REMOVED`-bounded by evicting the OLDEST
 * entry and folding its epoch into `evictedThrough`: `removedSince(id, e)` also reports "removed" whenever
 * `e < evictedThrough`, so eviction is fail-closed — it can only cause a conservative discard, never
 * re-admit a removed id.
 */
internal class IncomingPageReads {
    private val tickets: MutableMap<Int, MutableSet<UUID>> = mutableMapOf()
    /**
     * Starts at 0, which is also the default removedSince uses for an id with no entry. For
     * example, with a snapshot of 3, remove(id) makes it 4, and removedSince(id, 3) sees 4 > 3.
     */
    private var epoch = 0L
    /**
     * Insertion-ordered, so keys.first() is the least recently recorded removal.
     */
    private val removedAt: LinkedHashMap<Int, Long> = linkedMapOf()
    /**
     * With 256 entries kept, the 257th removal evicts epoch 1, so every snapshot of 0 then reads
     * as removed.
     */
    private var evictedThrough = 0L

    /** Stamp a new in-flight read for [id] and return its ticket. */
    @Synchronized
    fun begin(id: Int): UUID {
        val ticket = UUID.randomUUID()
        // Overlapping reads of one id each get their own ticket.
        tickets.getOrPut(id) { mutableSetOf() }.add(ticket)
        return ticket
    }

    /** Drop a single ticket (the read completed); prunes the id's bucket when it empties. */
    @Synchronized
    fun finish(id: Int, ticket: UUID) {
        tickets[id]?.remove(ticket)
        if (tickets[id]?.isEmpty() == true) tickets.remove(id)
    }

    /** True while [ticket] is a live read for [id]. */
    @Synchronized
    fun isCurrent(id: Int, ticket: UUID): Boolean = tickets[id]?.contains(ticket) == true

    /**
     * Cancel [id]'s in-flight reads AND bump the epoch, recording the bump for [id]. Bumps even with no
     * ticket outstanding. Bounded: if the table overflows, the OLDEST entry is evicted AND its epoch is
     * folded into `evictedThrough`; `removedSince` consults it, so eviction only ever yields a conservative
     * discard, never a missed-removal re-admission.
     */
    @Synchronized
    fun remove(id: Int) {
        // Makes isCurrent false for every outstanding ticket of id, and a later finish with them
        // does nothing.
        tickets.remove(id)
        epoch += 1
        // Re-inserting moves a repeated id to the newest position instead of keeping its old slot.
        removedAt.remove(id)
        removedAt[id] = epoch
        while (removedAt.size > MAX_REMOVED) {
            val oldest = removedAt.keys.first()
            evictedThrough = maxOf(evictedThrough, removedAt.remove(oldest) ?: 0)
        }
    }

    /** Clear every outstanding ticket. */
    @Synchronized
    fun cleanup() {
        // Epoch and removal records stay as they are, so removedSince answers are unaffected.
        tickets.clear()
    }

    /** Current epoch. */
    @Synchronized
    fun epoch(): Long = epoch

    /**
     * Did [id] receive a [remove] with epoch > [since]? FAIL-CLOSED: `since < evictedThrough` reports
     * "removed", so a removal survives bounded-table eviction.
     */
    @Synchronized
    fun removedSince(id: Int, since: Long): Boolean = since < evictedThrough || (removedAt[id] ?: 0L) > since

    companion object {
        // Per-id removedAt entries kept.
        const val MAX_REMOVED = 256
    }
}
