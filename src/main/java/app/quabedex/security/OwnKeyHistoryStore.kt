package app.quabedex.security

import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv

class OwnKeyHistoryStore(
    private val store: () -> SecureStore = { SecureStore.shared() },
    private val logError: (String) -> Unit = { message ->
        Logger.error(message, tag = "OwnKeyHistory")
    },
) {
    // A failed read gives the same empty list as no stored history.
    fun list(env: ServerEnv, safeId: String): List<OwnKeyEntry> =
        try {
            OwnKeyHistory.decode(store().read(SecureScope.ownKeys(env, safeId)))
        } catch (e: Exception) {
            logError("Own key history unreadable type=" + e::class.java.simpleName)
            emptyList()
        }

    fun lookup(env: ServerEnv, safeId: String, keyVersion: Long): String? =
        OwnKeyHistory.lookup(list(env, safeId), keyVersion)

    // Returns true when nothing new was added. Returns false when the update fails or anything
    // throws.
    fun record(env: ServerEnv, safeId: String, entries: List<OwnKeyEntry>): Boolean =
        try {
            val secureStore = store()
            // Serialize the read-modify-write on the store instance.
            synchronized(secureStore) {
                // The stored record is read directly, so a failed read throws and nothing is
                // written.
                val merged = OwnKeyHistory.adding(
                    OwnKeyHistory.decode(secureStore.read(SecureScope.ownKeys(env, safeId))),
                    entries,
                )
                if (merged == null) {
                    true
                } else {
                    secureStore.update(
                        mapOf(
                            SecureScope.ownKeys(
                                env,
                                safeId,
                            ) to OwnKeyHistory.encode(merged),
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            logError("Own key history not saved type=" + e::class.java.simpleName)
            false
        }

    // Rows to write into `target` as part of the caller's batch: the stored
    // history merged with the validated additions. Returns {} when nothing
    // new was added.
    fun promotionValues(
        target: SecureStore,
        env: ServerEnv,
        safeId: String,
        entries: List<OwnKeyEntry>,
    ): Map<String, String> {
        // Reads from target, not store(), so the merge sees the caller's batch store. No lock is
        // taken here.
        val merged = OwnKeyHistory.adding(
            OwnKeyHistory.decode(target.read(SecureScope.ownKeys(env, safeId))),
            entries,
        ) ?: return emptyMap()
        return mapOf(SecureScope.ownKeys(env, safeId) to OwnKeyHistory.encode(merged))
    }
}
