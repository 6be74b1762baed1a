/*
 * Remembers ended session ids under one lock, evicting the oldest insertion whenever more than
 * limit are held.
 */
package app.quabedex.ptt

import java.util.LinkedHashSet

/** 已送達終局的 session 集合（線程安全、有上限）。 */
internal class PttEndedSessionSet(private val limit: Int = 64) {
    private val ended = LinkedHashSet<Long>()

    @Synchronized
    fun contains(sessionId: Long): Boolean = sessionId in ended

    @Synchronized
    fun add(sessionId: Long) {
        // A duplicate returns early, so it keeps its original eviction age.
        if (!ended.add(sessionId)) return
        while (ended.size > limit) ended.remove(ended.first())
    }

    @Synchronized
    fun clear() {
        ended.clear()
    }
}
