/*
 * Persists per-scope refusal deadlines as tab-separated text through an injected load/save pair,
 * so the same logic runs over memory or SharedPreferences. Each public call reads and parses the
 * whole text into a scope-to-deadline map, prunes it by the caller's clock and writes back when it
 * changes. Both calls are synchronized on the instance, so read-modify-write sequences never
 * interleave.
 */
package app.quabedex.security

import android.content.SharedPreferences
import app.quabedex.YinoApplication
import app.quabedex.services.ServerEnv

// Refusal ledger over injected storage. It is bounded twice: stale entries
// are pruned on every touch, and the ledger never keeps more than MAX_ENTRIES.
class KeyShareRefusalLedger(
    private val load: () -> String?,
    private val save: (String) -> Unit,
) : KeyShareRefusalStore {

    companion object {
        /**
         * When a record grows the map past this, the entries with the latest refusedUntil are
         * kept, so the new entry itself is dropped if its deadline ranks seventeenth.
         */
        const val MAX_ENTRIES = 16

        // Entries are kept this long past their recorded time before pruning.
        const val PRUNE_GRACE_SECONDS = 300L

        private const val PREFS_NAME = "key_share_refusals"
        private const val PREFS_KEY = "entries"

        // Storage format: one `scope<TAB>until` line per entry. A line whose
        // `until` does not parse as an integer is dropped.
        private const val ENTRY_SEPARATOR = '\n'
        private const val FIELD_SEPARATOR = '\t'

        // "env|owner|id", with the environment name lowercased.
        fun key(env: ServerEnv, owner: String, id: String): String =
            "${env.name.lowercase()}|$owner|$id"

        // Keeps the stored text in memory only.
        fun memory(): KeyShareRefusalLedger {
            // Captured by both lambdas, so each memory() ledger has its own store that starts
            // empty and dies with the instance.
            var stored: String? = null
            return KeyShareRefusalLedger(load = { stored }, save = { stored = it })
        }

        fun preferences(): KeyShareRefusalLedger {
            // Resolved again on every load and save.
            val sharedPreferences: () -> SharedPreferences = {
                YinoApplication.context()
                    .getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE)
            }
            return KeyShareRefusalLedger(
                load = { sharedPreferences().getString(PREFS_KEY, null) },
                save = {
                    // synchronous commit; a failed write throws
                    check(sharedPreferences().edit().putString(PREFS_KEY, it).commit()) {
                        "key_share_refusal_save_failed"
                    }
                },
            )
        }
    }

    /**
     * Pruning here also persists the smaller map, but only when an entry was removed, so a lookup
     * with nothing stale does no write.
     */
    @Synchronized
    override fun contains(env: ServerEnv, owner: String, id: String, nowUnix: Long?): Boolean {
        val current = read()
        val pruned = prune(current, nowUnix)
        if (pruned.size != current.size) write(pruned)
        return pruned.containsKey(key(env, owner, id))
    }

    @Synchronized
    override fun record(env: ServerEnv, owner: String, id: String, refusedUntil: Long, nowUnix: Long?) {
        val entries = prune(read(), nowUnix).toMutableMap()
        entries[key(env, owner, id)] = refusedUntil
        write(
            entries.entries
                .sortedByDescending { it.value }
                .take(MAX_ENTRIES)
                .associate { it.key to it.value },
        )
    }

    // Without a clock reading nothing is pruned.
    private fun prune(entries: Map<String, Long>, nowUnix: Long?): Map<String, Long> {
        // Example: an entry until 1000 survives at now 1299 (1300 > 1299) and is dropped at now
        // 1300.
        val now = nowUnix ?: return entries
        // Entries survive PRUNE_GRACE_SECONDS past their recorded time.
        return entries.filterValues { it + PRUNE_GRACE_SECONDS > now }
    }

    /**
     * Null or empty text splits into one empty line, which is rejected, so the map starts empty. A
     * repeated scope keeps its last line's value through toMap.
     */
    private fun read(): Map<String, Long> =
        load().orEmpty().split(ENTRY_SEPARATOR).mapNotNull { line ->
            val separator = line.indexOf(FIELD_SEPARATOR)
            when {
                // A missing tab (-1) or an empty scope (0) rejects the line.
                separator <= 0 -> null
                else -> line.substring(separator + 1).toLongOrNull()
                    ?.let { line.substring(0, separator) to it }
            }
        }.toMap()

    private fun write(entries: Map<String, Long>) {
        save(entries.entries.joinToString("\n") { "${it.key}\t${it.value}" })
    }
}
