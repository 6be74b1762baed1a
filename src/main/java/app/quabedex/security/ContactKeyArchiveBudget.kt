/*
 * Fits pin-archive entries of a projected secure settings map into the space its other entries
 * leave. allowance measures the entries that are not archive, ledger or quarantine entries.
 * enforce uses that as a budget: it removes archived key versions, oldest superseded first,
 * rewrites or drops each archive in the caller's map, and returns the evictions in removal order.
 */
package app.quabedex.security

import app.quabedex.services.SecureScope

/**
 * Keeps the contact key archives within what is left of the secure settings budget.
 */
object ContactKeyArchiveBudget {
    /** An archived key version removed to fit the budget, with its storage key. */
    data class Eviction(val storageKey: String, val keyVersion: Long)

    /** Bytes left for archives, measured without archive, ledger and quarantine entries. */
    fun allowance(projected: Map<String, String>): Int {
        val measured = projected.filterKeys { key ->
            !key.startsWith("pinarchive.") &&
                !PageBindingStore.isLedgerKey(key) && !key.startsWith("quarantine.")
        }.entries.sumOf { (key, value) -> PageBindingStore.encodedEntryBytes(key, value) }
        /**
         * Example: 100000 measured bytes leave 297056, which is capped to 262144; more than 397056
         * measured bytes gives 0.
         */
        return (397056 - measured).coerceAtMost(262144)
            .coerceAtLeast(0)
    }

    /**
     * Evicts the oldest superseded keys until the archives fit the allowance.
     */
    fun enforce(projected: MutableMap<String, String>): List<Eviction> {
        val budget = allowance(projected)
        val keys = projected.keys.filter { key ->
            key.startsWith(
                "pinarchive."
            )
        }
        // This running archive total is updated after each eviction, so the loop stops as soon as
        // the archives fit.
        var bytes = keys.sumOf { key -> PageBindingStore.encodedEntryBytes(key, projected.getValue(key)) }
        if (bytes <= budget) return emptyList()

        val archiveByKey = mutableMapOf<String, MutableList<ContactKeyArchiveEntry>>()
        val peerByKey = mutableMapOf<String, String>()
        for (key in keys) {
            // Archives with no derivable peer, or whose read is not Present, are never eviction
            // candidates but still count in bytes, so enforce can return while still over budget.
            val peerId = SecureScope.pinArchivePeer(key) ?: continue
            val parsed = readContactKeyArchive(peerId) { projected[key] }
            if (parsed is ContactKeyArchiveRead.Present) {
                archiveByKey[key] = parsed.entries.toMutableList()
                peerByKey[key] = peerId
            }
        }

        // Ties on supersession time fall back to peer, then key version, then storage key, so the
        // eviction order is deterministic.
        val order = archiveByKey
            .flatMap { (key, entries) -> entries.map { entry -> key to entry } }
            .sortedWith(
                compareBy<Pair<String, ContactKeyArchiveEntry>> { (_, entry) -> entry.supersededAt }
                    .thenBy { (key, _) -> peerByKey.getValue(key) }
                    .thenBy { (_, entry) -> entry.keyVersion }
                    .thenBy { (key, _) -> key },
            )
        val evictions = mutableListOf<Eviction>()
        for ((storageKey, evicted) in order) {
            if (bytes <= budget) break
            val entries = archiveByKey.getValue(storageKey)
            // The old encoded size is subtracted here and the re-encoded size added back below, so
            // bytes matches the map.
            bytes -= PageBindingStore.encodedEntryBytes(storageKey, projected.getValue(storageKey))
            entries.remove(evicted)
            if (entries.isEmpty()) {
                // An emptied archive is removed from the map instead of being stored empty.
                projected.remove(storageKey)
            } else {
                projected[storageKey] = encodeContactKeyArchive(entries)
                bytes += PageBindingStore.encodedEntryBytes(storageKey, projected.getValue(storageKey))
            }
            evictions += Eviction(storageKey, evicted.keyVersion)
        }
        return evictions
    }
}
