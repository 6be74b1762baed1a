package app.quabedex.security

/** Bounded inbox: offer reports when a drain needs posting, so only one drain task is pending at a time. */
internal class NearbyMailbox<T>(
    private val dropOldest: Boolean = true,
    private val onDrop: (T) -> Unit = {},
    private val size: (T) -> Int,
) {
    private val values = ArrayDeque<T>()
    private var bytes = 0
    private var drainPosted = false

    @Synchronized
    fun drain(): List<T> {
        // Resetting drainPosted lets the next offer post a fresh drain.
        val ready = values.toList(); values.clear(); bytes = 0; drainPosted = false; return ready
    }

    /** The oldest value, or null when empty; a drain is posted again by the next offer. */
    @Synchronized
    fun poll(): T? {
        val value = values.removeFirstOrNull()
        if (value == null) drainPosted = false else bytes -= size(value)
        return value
    }

    @Synchronized
    fun clear() {
        // drainPosted is kept, so a pending drain still runs and finds nothing.
        val old = values.toList(); values.clear(); bytes = 0; old.forEach(onDrop)
    }

    @Synchronized
    /** @return true only when no drain is pending yet. */
    fun offer(value: T): Boolean {
        val length = size(value)
        require(length in 1..65_536)
        // Without drop-oldest, a full inbox throws instead of evicting.
        if (!dropOldest && (values.size >= 64 || bytes + length > 131_072)) error("inbox_overflow")
        // Evicts oldest entries until both the 64-entry and 131,072-byte limits hold; with each
        // value at most 65,536 bytes, one value always fits.
        while (values.size >= 64 || bytes + length > 131_072) {
            val old = values.removeFirst()
            bytes -= size(old)
            onDrop(old)
        }
        values.addLast(value); bytes += length
        if (drainPosted) return false
        drainPosted = true
        return true
    }
}
