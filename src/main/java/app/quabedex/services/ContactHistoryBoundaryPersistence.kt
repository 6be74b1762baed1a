/*
 * Writes a boundary and an ID set under one key of SharedPreferences as a unit, verifying each
 * commit by reading it back. While a write is in progress, the storage's pre-write snapshot is
 * kept as pending, so read returns that snapshot and any further advance or requireAvailable on
 * that storage fails. A failed write is rolled back to the snapshot, and if the rollback also
 * fails, the entry stays pending and the storage remains blocked.
 */
package app.quabedex.services

import android.content.SharedPreferences
import java.util.WeakHashMap

class ContactHistoryBoundaryPersistence {
    data class Snapshot(val boundary: Long, val ids: Set<String>, val hasBoundary: Boolean, val hasIDs: Boolean)
    private data class Pending(val key: String, val original: Snapshot)

    private val guard = Any()
    private val pending = WeakHashMap<SharedPreferences, Pending>()

    fun read(storage: SharedPreferences, key: String): Snapshot = synchronized(guard) {
        /**
         * Pending only redirects reads of its own key; other keys read the storage directly.
         */
        pending[storage]?.takeIf { it.key == key }?.original ?: storage.raw(key)
    }

    fun requireAvailable(storage: SharedPreferences) {
        synchronized(guard) {
            if (pending[storage] != null) error("contact_history_boundary_unconfirmed")
        }
    }

    fun advance(storage: SharedPreferences, key: String, boundary: Long, ids: Set<String>): Long {
        val original = synchronized(guard) {
            if (pending[storage] != null) error("contact_history_boundary_unconfirmed")
            val stored = storage.raw(key)
            // The boundary never moves backwards: advancing to 50 over a stored 80 returns 80
            // without writing or blocking.
            if (boundary <= stored.boundary) return stored.boundary
            pending[storage] = Pending(key, stored)
            stored
        }
        val target = Snapshot(boundary, ids.toSet(), true, true)
        try {
            check(storage.commit(key, target)) { "contact_history_boundary_unconfirmed" }
            synchronized(guard) { pending.remove(storage) }
            return boundary
        } catch (original_exception: Exception) {
            // Roll back to the stored snapshot; if that fails too, the storage stays blocked
            val rolledBack = try {
                storage.commit(key, original)
            } catch (rollbackException: Exception) {
                false
            }
            if (!rolledBack) throw ContactHistoryBoundaryRecoveryException(original_exception)
            synchronized(guard) { pending.remove(storage) }
            throw original_exception
        }
    }

    /**
     * The IDs sit under the key plus /pings, and the two flags record whether each entry existed,
     * so a rollback removes entries that were absent instead of writing 0 or an empty set.
     */
    private fun SharedPreferences.raw(key: String) = Snapshot(
        getLong(key, 0L), getStringSet("$key/pings", emptySet())?.toSet().orEmpty(),
        contains(key), contains("$key/pings")
    )

    private fun SharedPreferences.commit(key: String, snapshot: Snapshot): Boolean {
        val editor = edit()
        if (snapshot.hasBoundary) editor.putLong(key, snapshot.boundary) else editor.remove(key)
        if (snapshot.hasIDs) editor.putStringSet("$key/pings", snapshot.ids) else editor.remove("$key/pings")
        val written = editor.commit()
        // A true commit alone is not accepted; the reread snapshot must equal the target, presence
        // flags included.
        return written && raw(key) == snapshot
    }
}
