/*
 * Records, per server environment and safeId, which key versions have already had an automatic
 * reset, as a JSON array of numbers in the secure store. Both used and mark read through _read. An
 * unreadable record makes used report true and makes mark refuse, so a read failure counts as
 * already used.
 */
package app.quabedex.security

import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import com.google.gson.JsonArray
import com.google.gson.JsonParser

class OwnKeyAutoResetLedger(
    private val store: () -> SecureStore = { SecureStore.shared() },
    private val logError: (String) -> Unit = { message ->
        Logger.error(message, tag = "OwnKeyHistory")
    },
) {
    @Suppress("CognitiveComplexMethod")
    private fun _read(
        env: ServerEnv,
        safeId: String,
    ): List<Long>? =
        try {
            val raw = store().read(SecureScope.ownKeyAutoReset(env, safeId))
            if (raw == null) {
                emptyList()
            } else {
                // A value that is not an exact Long, or a root that is not an array, throws and
                // makes the whole record null.
                JsonParser.parseString(raw).asJsonArray.map { it.asBigDecimal.longValueExact() }
            }
        } catch (e: Exception) {
            logError("Automatic reset record unavailable type=" + e::class.java.simpleName)
            null
        }

    // A null (unreadable) record yields true.
    fun used(env: ServerEnv, safeId: String, keyVersion: Long): Boolean =
        _read(env, safeId)?.contains(keyVersion) ?: true

    // Returns true only when keyVersion was newly added and the record was
    // persisted.
    fun mark(env: ServerEnv, safeId: String, keyVersion: Long): Boolean {
        val current = _read(env, safeId) ?: return false
        if (keyVersion in current) return false
        // Keeps the last 8 by insertion order, not by value: [1..8] plus 9 becomes [2..9].
        val merged = (current + keyVersion).takeLast(8)
        val saved =
            try {
                store().update(
                    mapOf(
                        SecureScope.ownKeyAutoReset(env, safeId) to JsonArray().apply {
                            for (version in merged) {
                                add(version)
                            }
                        }.toString(),
                    ),
                )
            } catch (_: Exception) {
                // A thrown update is reported the same as an update returning false.
                false
            }
        if (!saved) {
            logError("Automatic reset record not saved")
        }
        return saved
    }
}
