/*
 * Buffers upserts and removals that arrive while a load runs, then applies them over the loaded
 * rows.
 */
package app.quabedex.services

/**
 * 加载期间记录到达的增量(upsert / remove), 并在加载结果返回时合并上去.
 * generation 用于丢弃已过时的加载结果.
 */
internal class ActiveSessionLoad<T>(
    private val idOf: (T) -> Long,
) {
    private var loading = false
    private var generation = 0L
    private val upserts = LinkedHashMap<Long, T>()
    private val removals = LinkedHashSet<Long>()

    /**
     * reset bumps generation, so tokens from earlier loads stop matching.
     */
    fun begin(): Long {
        reset()
        loading = true
        return generation
    }

    fun finish(gen: Long) {
        if (gen == generation) reset()
    }

    fun upsert(snapshot: T) {
        if (!loading) return
        val id = idOf(snapshot)
        // The last event per id wins: an upsert undoes a removal and vice versa.
        removals.remove(id)
        upserts[id] = snapshot
    }

    fun remove(id: Long) {
        if (!loading) return
        upserts.remove(id)
        removals.add(id)
    }

    fun merge(gen: Long, rows: List<T>): List<T>? {
        if (!loading || gen != generation) return null
        // Example: rows 1,2 with removal 2 and upsert 3 yield 1,3; duplicate row ids keep the last
        // row.
        val merged = rows.associateBy(idOf).toMutableMap()
        removals.forEach(merged::remove)
        merged.putAll(upserts)
        return merged.values.toList()
    }

    fun reset() {
        generation += 1L
        loading = false
        upserts.clear()
        removals.clear()
    }
}
