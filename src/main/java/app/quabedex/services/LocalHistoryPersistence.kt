/*
 * Stores strings encrypted in SharedPreferences with a cipher built from a LocalHistoryRoot,
 * either as one key or as a group of keys sharing a prefix. read collects the named key and the
 * rest of its group, decrypts them under one total size cap, and reseals the whole group when any
 * stored value is in an older format. write merges updates over the decrypted group, seals and
 * commits the result, then reads back and compares every key. If that check fails, it commits the
 * old ciphertexts again, and if that restore also fails it blocks the storage. Public calls are
 * synchronized, and the blocked and legacy-retired flags are kept per SharedPreferences instance
 * in weak maps.
 */
package app.quabedex.services

import android.content.SharedPreferences
import java.util.WeakHashMap

class LocalHistoryPersistence(
    private val report: (String) -> Unit = { Logger.error(it, "LocalHistory") },
    private val cipher: (LocalHistoryRoot) -> LocalHistoryCipher,
) {
    // Set when a failed write could not be rolled back; after that, read and write on that storage
    // always throw, for as long as this object holds the entry.
    private val blocked = WeakHashMap<SharedPreferences, Boolean>()
    // Marks storages whose legacy key has been retired, so retirement succeeds at most once per
    // storage instance.
    private val legacyRetired = WeakHashMap<SharedPreferences, Boolean>()

    @Synchronized
    fun read(
        storage: SharedPreferences,
        name: String,
        root: LocalHistoryRoot,
        prefix: String? = null,
        validate: (String) -> Unit = {},
    ): String? {
        if (blocked[storage] == true) {
            throw IllegalStateException("local_history_recovery_failed")
        }
        // With a prefix, the selection is the named key plus every stored key starting with the
        // prefix, so the group is decoded and resealed together.
        val keys = selected(storage, name, prefix)
        val engine = cipher(root)
        val values = decodeGroup(keys, engine, prefix)
        // validate can throw to reject the decrypted value before any reseal happens.
        values[name]?.let(validate)
        // Values not sealed in the current format are rewritten with the current one.
        if (keys.values.any { it != null && !LocalHistoryCipher.current(it) }) {
            // The decoded plaintexts become the updates, so every selected key is resealed and
            // read back; keys whose stored value was null are removed.
            write(storage, values, engine, prefix = null)
            return values[name]
        }
        // Retirement is tried here only when nothing needed resealing.
        retireLegacyIfUnused(storage, engine)
        return values[name]
    }

    @Synchronized
    fun write(
        storage: SharedPreferences,
        updates: Map<String, String?>,
        root: LocalHistoryRoot?,
        prefix: String? = null,
    ) {
        if (blocked[storage] == true) {
            throw IllegalStateException("local_history_recovery_failed")
        }
        val existing = if (prefix == null) {
            emptyList()
        } else {
            storage.all.keys.filter { it.startsWith(prefix) }
        }
        // With no prefixed keys stored and only removals requested, no cipher is needed, so a null
        // root is allowed: write(s, mapOf("a" to null), null) just removes "a".
        if (existing.isEmpty() && updates.values.all { it == null }) {
            write(storage, updates, engine = null, prefix = prefix)
            return
        }
        // Otherwise a null root throws IllegalStateException before anything is touched.
        val engine = checkNotNull(root) { "local_history_root_missing" }.let(cipher)
        write(storage, updates, engine, prefix)
    }

    private fun selected(
        storage: SharedPreferences,
        name: String,
        prefix: String?,
    ): Map<String, String?> {
        val keys = if (prefix == null) {
            setOf(name)
        } else {
            (listOf(name) + storage.all.keys.filter { it != name && it.startsWith(prefix) })
                .toSet()
        }
        return keys.associateWith { storage.getString(it, null) }
    }

    private fun decodeGroup(
        stored: Map<String, String?>,
        engine: LocalHistoryCipher,
        prefix: String?,
    ): MutableMap<String, String?> {
        val decoded = linkedMapOf<String, String?>()
        var bytes = 0L
        for ((key, value) in stored) {
            val plaintext = value?.let {
                // The third argument tells the cipher whether this key belongs to the prefixed
                // group.
                engine.open(key, it, prefix != null && key.startsWith(prefix))
            }
            // Keeps a running total of decoded UTF-8 bytes across the group; for example, two
            // 40,000,000-byte values fail on the second one.
            bytes += plaintext?.toByteArray(Charsets.UTF_8)?.size ?: 0
            if (bytes > 67_108_864L) {
                throw IllegalArgumentException("local_history_capacity")
            }
            decoded[key] = plaintext
        }
        return decoded
    }

    private fun write(
        storage: SharedPreferences,
        updates: Map<String, String?>,
        engine: LocalHistoryCipher?,
        prefix: String?,
    ) {
        // Existing group members are decoded so the rewrite keeps them; updates then override them
        // by key, and a null update removes that key.
        val previous = if (prefix == null) {
            emptyMap()
        } else {
            storage.all.keys.filter { it.startsWith(prefix) }.associateWith {
                storage.getString(it, null)
            }
        }
        val source = if (previous.isEmpty()) {
            emptyMap()
        } else {
            decodeGroup(previous, checkNotNull(engine), prefix)
        }
        val expected = linkedMapOf<String, String?>()
        expected.putAll(source)
        expected.putAll(updates)
        checkBudget(expected)
        // Captures the current ciphertext of every key that will be touched, so a failure can put
        // them back.
        val rollback = expected.keys.associateWith { storage.getString(it, null) }
        // Only non-null values are sealed, so the all-removal path with no engine never reaches
        // checkNotNull.
        val staged = expected.mapValues { (key, value) ->
            value?.let { checkNotNull(engine).seal(key, it) }
        }
        try {
            // The commit helper already confirms the raw ciphertexts; the loop below also opens
            // each one and compares it with the intended plaintext.
            check(storage.commit(staged)) { "local_history_write_failed" }
            if (expected.isNotEmpty()) {
                for ((key, value) in expected) {
                    val stored = storage.getString(key, null)
                    if (value == null) {
                        if (stored != null) error("local_history_readback_failed")
                        continue
                    }
                    if (stored == null ||
                        checkNotNull(engine).open(key, stored) != value
                    ) {
                        error("local_history_readback_failed")
                    }
                }
            }
        } catch (cause: Exception) {
            // Any failure, including a readback mismatch, restores the captured ciphertexts; the
            // original exception is always rethrown after reporting.
            val restored = try {
                storage.commit(rollback)
            } catch (error: Exception) {
                report("Local history recovery failed type=${error::class.java.simpleName}")
                false
            }
            if (!restored) {
                blocked[storage] = true
            }
            report("Local history write unconfirmed recovery=$restored type=${cause::class.java.simpleName}")
            throw cause
        }
        // Runs only after a confirmed write and only when a cipher was used.
        engine?.let { retireLegacyIfUnused(storage, it) }
    }

    private fun retireLegacyIfUnused(
        preferences: SharedPreferences,
        engine: LocalHistoryCipher,
    ) {
        if (legacyRetired[preferences] == true) return
        // A legacy-format string anywhere in the file, not just in this group, keeps the legacy
        // key.
        if (preferences.all.values.any {
                it is String && LocalHistoryCipher.legacyEncrypted(it)
            }
        ) {
            return
        }
        try {
            // The flag is set only after success, so a failure is reported and retried on the next
            // call.
            engine.retireLegacyKey()
            legacyRetired[preferences] = true
        } catch (error: Exception) {
            report("Local history legacy key retirement failed type=${error::class.java.simpleName}")
        }
    }

    // Checks the merged plaintexts before sealing against the same 67,108,864-byte UTF-8 total
    // used when decoding; null entries are removals and cost nothing.
    private fun checkBudget(values: Map<String, String?>) {
        var bytes = 0L
        for (value in values.values) {
            if (value == null) continue
            // The UTF-8 size is never below the char count, so a string this long is rejected
            // without encoding it.
            if (value.length > 67_108_864) {
                throw IllegalArgumentException("local_history_capacity")
            }
            bytes += value.toByteArray(Charsets.UTF_8).size
            if (bytes > 67_108_864L) {
                throw IllegalArgumentException("local_history_capacity")
            }
        }
    }

    // Applies puts and removals in one synchronous commit, then returns true only if every key
    // reads back exactly as requested.
    private fun SharedPreferences.commit(values: Map<String, String?>): Boolean {
        val editor = edit()
        for ((key, value) in values) {
            if (value == null) editor.remove(key) else editor.putString(key, value)
        }
        if (!editor.commit()) return false
        return values.all { (key, value) -> getString(key, null) == value }
    }
}
