/*
 * Tracks strokes this client sent, in send order, until the server's stroke list confirms them, so
 * unconfirmed ones can be merged back into view and resent. Each entry is pending while it awaits
 * a resend, held after a quota rejection, and settled when neither is set. Only settled entries
 * are evicted, oldest first. retain stores the JSON and counts it against a 2,000-entry and 8 MiB
 * budget, while sent records an id alone. clearBefore sets a floor timestamp below which strokes
 * are dropped and refused until clear resets it.
 */
package app.quabedex.board

import com.google.gson.Gson

class BoardStrokeReceipts {
    data class Entry(
        val raw: String?,
        val bytes: Int = 0,
        val ts: Long = 0,
        var pending: Boolean = false,
        var held: Boolean = false,
    )

    /**
     * Insertion order is age order, so scanning from the front always finds the oldest entry
     * first.
     */
    private val entries = linkedMapOf<String, Entry>()
    private val gson = Gson()
    private var bytes = 0
    private var clearedAt: Long? = null

    fun sent(id: String) {
        if (id in entries) return
        if (entries.size >= 2_000) {
            // If every entry is pending or held, the new id is not recorded at all.
            val evicted = entries.entries.firstOrNull { !it.value.pending && !it.value.held }?.key ?: return
            forget(evicted)
        }
        entries[id] = Entry(raw = null)
    }

    fun retain(stroke: BoardStroke, pending: Boolean = true): Boolean {
        require(stroke.id.isNotBlank() && stroke.ts != null && stroke.ts >= 0)
        val raw = gson.toJson(stroke.toMap())
        val size = raw.toByteArray(Charsets.UTF_8).size
        entries[stroke.id]?.let {
            // A stroke that is already stored must serialise to exactly the same JSON, so its size
            // and byte total stay correct.
            require(it.raw == raw)
            it.pending = pending && !it.held
            return true
        }
        if (clearedAt?.let { stroke.ts < it } == true) return false
        if (size > 8 * 1024 * 1024) return false
        // Evict the oldest settled entries until the new one fits the count and byte budget.
        var nextCount = entries.size
        var nextBytes = bytes
        val removed = mutableListOf<String>()
        // Ids are only collected here and forgotten after the final check, so nothing is evicted
        // when the stroke still cannot fit. With 2,000 entries whose oldest is settled, one
        // removal leaves 1,999 and the stroke fits.
        for ((id, entry) in entries.entries.filter { !it.value.pending && !it.value.held }) {
            if (nextCount < 2_000 && nextBytes + size <= 8 * 1024 * 1024) break
            removed += id
            nextCount--
            nextBytes -= entry.bytes
        }
        if (nextCount >= 2_000 || nextBytes + size > 8 * 1024 * 1024) return false
        removed.forEach(::forget)
        entries[stroke.id] = Entry(raw, size, stroke.ts, pending, false)
        bytes += size
        return true
    }

    fun merge(remote: List<BoardStroke>, visible: List<BoardStroke>): List<BoardStroke> {
        val settled = remote.mapTo(mutableSetOf(), BoardStroke::id)
        return remote + visible.mapNotNull { stroke ->
            val entry = entries[stroke.id] ?: return@mapNotNull null
            when {
                stroke.id in settled -> {
                    entry.pending = false
                    null
                }
                // A stroke older than the clear floor is dropped without being shown again.
                clearedAt != null && entry.ts < clearedAt!! -> null
                else -> {
                    // The settled set now holds this id, so a later duplicate in the visible list
                    // is skipped; a held entry is shown but not made pending again.
                    entry.pending = !entry.held
                    settled += stroke.id
                    _copy(entry)
                }
            }
        }
    }

    /**
     * Only strokes still visible are returned, in send order; drain also includes held ones.
     */
    fun pending(visible: List<BoardStroke>, drain: Boolean = false): List<BoardStroke> {
        val active = visible.mapTo(mutableSetOf(), BoardStroke::id)
        return entries
            .filter { (id, entry) -> id in active && (entry.pending || drain && entry.held) }
            .values
            .mapNotNull(::_copy)
    }

    fun mark(id: String, pending: Boolean): Boolean {
        val entry = entries[id] ?: return false
        entry.pending = pending && !entry.held
        return true
    }

    fun reject(payload: Map<String, Any?>, sessionId: Long, foreground: Boolean): Boolean {
        if (!foreground ||
            boardLong(payload, "session_id") != sessionId ||
            payload["code"] != "board_daily_quota"
        ) return false
        val id = payload["stroke_id"] as? String ?: return false
        val entry = entries[id] ?: return false
        if (entry.held) return false
        // An entry recorded only by id has nothing to keep, so it is removed instead of held.
        if (entry.raw == null) forget(id)
        else { entry.held = true; entry.pending = false }
        return true
    }

    fun clearBefore(sentAt: Long) {
        require(sentAt >= 0)
        // The floor only moves forward: with a floor of 100, a call with 50 leaves it at 100.
        // Entries recorded by sent have ts 0, so any floor above 0 removes them.
        clearedAt = maxOf(clearedAt ?: sentAt, sentAt)
        entries
            .filter { it.value.ts < requireNotNull(clearedAt) }
            .keys
            .toList()
            .forEach(::forget)
    }

    fun clear() {
        entries.clear()
        bytes = 0
        clearedAt = null
    }

    fun forget(id: String) {
        // An unknown id changes nothing, and the byte total stays in step with the entries.
        entries.remove(id)?.let { bytes -= it.bytes }
    }

    private fun _copy(entry: Entry): BoardStroke? = entry.raw?.let {
        gson.fromJson(it, BoardStroke::class.java)
    }
}
