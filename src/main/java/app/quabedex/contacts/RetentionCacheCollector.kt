package app.quabedex.contacts

/** Collects the retention cache. */
class RetentionCacheCollector(
    private val owner: HistoryRetentionViewModel,
) {
    /** Executes the work. */
    suspend fun run() {
        // Suspends for as long as the cache flow keeps emitting, passing each value to
        // RetentionCacheUpdate.
        owner.sync.cache.collect(RetentionCacheUpdate(owner))
    }
}
