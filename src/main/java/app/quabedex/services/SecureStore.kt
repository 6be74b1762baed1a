/*
 * Keeps a set of string entries as one JSON record inside EncryptedSharedPreferences, and moves
 * two older sources of auth values into it. The first load either decodes the stored record or
 * builds one from both legacy sources. While the record is not yet marked as migrated, every
 * legacy value must match what it holds before the legacy data is removed. Reads go through a
 * cached copy. Writes work on a snapshot and are checked for size. Each commit is compared against
 * the last raw value this instance saw. Public methods are synchronized, and calls must go through
 * shared() after init() has set the instance.
 */
package app.quabedex.services

import app.quabedex.security.IdentitySecretStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.TreeMap

/**
 * Takes the legacy reader and retirer as lambdas, so load() can migrate without knowing where the
 * legacy data is kept.
 */
class SecureStore internal constructor(
    private val prefs: SharedPreferences,
    private val readLegacy: () -> Map<String, String>,
    private val retireLegacy: () -> Unit,
    private val clock: () -> Long = System::currentTimeMillis
) {
    /**
     * The decoded blob, or null until the first load(). update() replaces it after each successful
     * save.
     */
    private var cached: Blob? = null

    companion object {
        private const val PREFS_NAME = "yino_auth"
        const val ENTRY = "secure_blob_v1"
        private const val SCHEMA_VERSION = 1
        const val MAX_BYTES = 1_048_576
        private val AUTH_ENTRY_KEYS = setOf("token", "safe_id", "user")
        /**
         * Published only after a full load, so a failed init() leaves shared() throwing rather
         * than returning a half-built store.
         */
        @Volatile private var curr: SecureStore? = null

        fun init(context: Context) {
            curr = null
            val plaintextPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            retirePlainAuth(plaintextPrefs)
            val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            val prefs = EncryptedSharedPreferences.create(
                context,
                PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
            val store = SecureStore(
                prefs,
                { IdentitySecretStore.readLegacy(context) },
                { IdentitySecretStore.retireLegacy(context) }
            )
            // Reading one key forces load(), so decoding, migration and legacy retirement happen
            // here. Any failure stops curr from being set.
            store.read("token")
            curr = store
        }

        internal fun retirePlainAuth(raw: SharedPreferences) {
            val existing = AUTH_ENTRY_KEYS.filter { raw.contains(it) }
            if (existing.isEmpty()) return
            val editor = raw.edit()
            existing.forEach(editor::remove)
            // Commit and re-check both throw, so init() aborts when any plaintext key survives.
            if (!editor.commit()) error("plaintext_auth_retirement_failed")
            if (existing.any(raw::contains)) error("plaintext_auth_retirement_unverified")
            Logger.warning("Retired legacy plaintext auth entries; fresh login required", "SecureStore")
        }

        fun shared(): SecureStore =
            curr ?: error("secure_store_unavailable")
    }

    /**
     * legacyRetired records that both legacy sources were checked and cleared. Once it is true,
     * load() skips migration.
     */
    data class Blob(val entries: MutableMap<String, String>, var legacyRetired: Boolean)

    private fun decode(raw: String): Blob {
        /**
         * This size limit matches the one save() enforces.
         */
        require(raw.toByteArray().size <= MAX_BYTES) { "secure_blob_too_large" }
        val obj = JsonParser.parseString(raw).asJsonObject
        require(obj.keySet() == setOf("version", "entries", "legacy_retired")) { "invalid_secure_blob" }
        /**
         * Compares the JSON text. A number 1 passes, but a string "1" prints with quotes and 1.0
         * prints as 1.0, so both fail.
         */
        require(obj["version"].toString() == "1") { "unknown_secure_blob_version" }
        require(obj["legacy_retired"].isJsonPrimitive && obj["legacy_retired"].asJsonPrimitive.isBoolean) { "invalid_secure_blob" }
        /**
         * Every entry value must be a JSON string under a non-blank key, or decoding throws.
         */
        val entries = obj["entries"].asJsonObject.entrySet().associate { (k, v) ->
            require(k.isNotBlank() && v.isJsonPrimitive && v.asJsonPrimitive.isString) { "invalid_secure_blob" }
            k to v.asString
        }.toMutableMap()
        return Blob(entries, obj["legacy_retired"].asBoolean)
    }

    private fun encode(blob: Blob): String {
        val root = JsonObject(); root.addProperty("version", SCHEMA_VERSION); root.addProperty("legacy_retired", blob.legacyRetired)
        // The TreeMap sorts the keys, so the same entries always encode to the same string
        // whatever their insertion order.
        val entries = JsonObject(); TreeMap(blob.entries).forEach { (k, v) -> entries.addProperty(k, v) }
        root.add("entries", entries); return root.toString()
    }

    /**
     * Any key besides ENTRY must be a known auth key holding a String, or this throws.
     */
    private fun legacyAuth(): Map<String, String> =
        prefs.all.filterKeys { it != ENTRY }.mapValues { (k, v) ->
            require(k in AUTH_ENTRY_KEYS && v is String) { "invalid_legacy_auth" }
            v
        }

    /**
     * The raw record this instance last read or committed. save() compares the store against it to
     * detect outside writes.
     */
    private var persistedRaw: String? = null
    /**
     * Stays true for the life of the instance once a rollback fails.
     */
    private var writeBlocked = false

    private fun load(): Blob {
        cached?.let { return it }
        val existing = prefs.getString(ENTRY, null)
        persistedRaw = existing
        // With no record yet, persistedRaw is null, which matches the absent entry, so the first
        // save() passes its conflict check.
        val current = if (existing != null) decode(existing) else {
            val legacyA = legacyAuth()
            val legacyB = readLegacy.invoke()
            // Ambiguous plaintext relics are refused rather than silently letting
            // either source overwrite the other.
            require(legacyA.keys.intersect(legacyB.keys).isEmpty()) { "ambiguous_secure_migration" }
            Blob((legacyA + legacyB).toMutableMap(), legacyRetired = false).also { save(it) }
        }
        if (!current.legacyRetired) {
            val authRelics = legacyAuth()
            val legacy = authRelics + readLegacy.invoke()
            // Any legacy value differing from the stored one, including a missing key, blocks
            // retirement. This keeps legacy data that the record does not hold.
            if (legacy.any { (k, v) -> current.entries[k] != v }) throw IllegalArgumentException("conflicting_secure_migration")
            if (authRelics.isNotEmpty()) {
                val editor = prefs.edit()
                authRelics.keys.forEach(editor::remove)
                if (!editor.commit()) error("legacy_auth_cleanup_failed")
            }
            // The record is saved as retired only after both cleanups succeed, so a failure leaves
            // migration to run again on the next load.
            retireLegacy(); current.legacyRetired = true; save(current)
        }
        // The cache keeps its own copy of the entries, so the returned blob
        // and the cached one never share a map.
        cached = snapshot(current)
        return current
    }

    private fun save(blob: Blob) {
        val raw = encode(blob)
        require(raw.toByteArray().size <= MAX_BYTES) { "secure_blob_too_large" }
        // A write by another instance is caught by comparing the stored value
        // with the raw value this instance last read or committed. Writes from
        // this instance stay blocked once a failed write could not be rolled back.
        check(!writeBlocked) { "secure_store_recovery_required" }
        // If observed is null, the rollback below removes the entry instead of writing an empty
        // one.
        val observed = prefs.getString(ENTRY, null)
        check(observed == persistedRaw) { "secure_store_write_conflict" }
        try {
            check(prefs.edit().putString(ENTRY, raw).commit()) { "secure_store_write_failed" }
            // Verify the exact stored record, not only the commit result.
            check(prefs.getString(ENTRY, null) == raw) { "secure_store_verification_failed" }
            persistedRaw = raw
        } catch (e: Exception) {
            // Restore the previously stored record; the original failure is
            // rethrown either way.
            val rolledBack = runCatching {
                val rollback = prefs.edit()
                if (observed == null) rollback.remove(ENTRY) else rollback.putString(ENTRY, observed)
                check(rollback.commit() && prefs.getString(ENTRY, null) == observed)
            }.isSuccess
            if (!rolledBack) {
                writeBlocked = true
                Logger.error(
                    "Secure storage recovery incomplete; refusing further writes from this instance",
                    "SecureStore"
                )
            }
            throw e
        }
    }

    // Copy of the blob with its own entries map.
    private fun snapshot(blob: Blob): Blob =
        blob.copy(entries = blob.entries.toMutableMap())

    /**
     * Measures the current blob as save() would encode it.
     */
    @Synchronized fun encodedSize(): Int = encode(load()).toByteArray().size

    /**
     * An empty prefix matches every key.
     */
    @Synchronized fun entries(prefix: String): Map<String, String> =
        load().entries.filterKeys { it.startsWith(prefix) }

    @Synchronized fun read(key: String): String? = load().entries[key]

    /** The value under [key]; when there is none, [newId]'s value is stored and returned. */
    @Synchronized fun getOrCreate(key: String, newId: () -> String): String {
        // Both calls are synchronized on this same instance, so the lock is re-entered.
        read(key)?.let { return it }
        val value = newId()
        check(update(values = mapOf(key to value))) { "secure_store_unavailable" }
        return value
    }

    // Returns true only once the update has been committed; any failure is
    // logged and leaves the stored record unchanged.
    @Synchronized
    fun update(
        values: Map<String, String> = emptyMap(),
        removing: Set<String> = emptySet(),
        queue: String? = null,
        prefixes: Set<String> = emptySet(),
        additionalBytes: Int = 0,
        publish: ((String) -> Boolean)? = null
    ): Boolean = try {
        // Working on a copy keeps the cache unchanged if any later step throws.
        val current = snapshot(load())
        // Keys are removed before values are added. A key that is both removed and in values ends
        // up with the new value.
        val queues = prefixes + queue?.let { setOf(it) }.orEmpty()
        current.entries.keys.removeAll { key ->
            key in removing ||
                queues.any(key::startsWith) || (publish?.invoke(key) ?: false)
        }
        current.entries += values
        // Gets the new entry keys, the byte limit and the current time. It returns how many
        // records were evicted, and a positive count is logged below.
        val evicted = SecureQuarantinePolicy.limit(current.entries, values.keys, MAX_BYTES, clock.invoke())
        // Keep additionalBytes of the byte budget free.
        if (additionalBytes != 0) {
            val result = encode(current).toByteArray().size
            // For example, additionalBytes 1000 allows an encoded size of at most 1_047_576 bytes.
            check(result <= MAX_BYTES - additionalBytes) { "secure_blob_reserve_exceeded" }
        }
        // The cache is refreshed only after save() succeeds.
        save(current); cached = snapshot(current)
        if (evicted > 0) Logger.warning("Secure quarantine old records evicted: count=$evicted", "SecureStore")
        true
    } catch (e: Exception) {
        Logger.error(LogPrivacyFormatter.throwable("Secure data persistence failed; refusing optimistic completion", e), "SecureStore")
        false
    }
}
