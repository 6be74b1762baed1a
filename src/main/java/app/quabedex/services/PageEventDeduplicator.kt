/*
 * Rejects a page id seen within the last windowMs; accepts is synchronized over a shared map that
 * is pruned of expired entries on each call.
 */
package app.quabedex.services

class PageEventDeduplicator(
    private val windowMs: Long,
    private val nowMs: () -> Long = { System.currentTimeMillis() }
) {
    private val seenAt = mutableMapOf<Int, Long>()

    @Synchronized
    fun accepts(pageId: Int): Boolean {
        val now = nowMs()
        seenAt.entries.removeAll { now - it.value >= windowMs }
        val lastSeen = seenAt[pageId]
        // A rejection keeps the first timestamp: with a 5000 ms window, an id seen at 1000 is
        // refused at 5999 and accepted at 6000.
        if (lastSeen != null && now - lastSeen < windowMs) return false
        seenAt[pageId] = now
        return true
    }
}
