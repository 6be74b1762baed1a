/*
 * Lazily supplies one shared local history root, decoded from a secure store entry and cached in a
 * volatile field. Callers get the cache or the stored root without locking. Otherwise both store
 * locks are taken in a fixed order, the checks repeat, and the stores are scanned before a root is
 * generated. The store and the generator are replaceable functions.
 */
package app.quabedex.services

import android.content.SharedPreferences
import app.quabedex.board.BoardDraftStore
import app.quabedex.findme.PingHistoryStore

object LocalHistoryRootCoordinator {

    const val ROOT_KEY = "local_history_root.v1"
    private const val QUARANTINE_MARK = ".quarantine."

    @Volatile
    private var root: LocalHistoryRoot? = null

    @Volatile
    internal var secureStore: () -> SecureStore = { SecureStore.shared() }

    @Volatile
    internal var generate: () -> String = { LocalHistoryRoot.generate() }

    fun ensureRoot(): LocalHistoryRoot {
        root?.let { return it }
        val store = secureStore()
        store.read(ROOT_KEY)?.let { return _publish(it) }
        // Both store locks are held while the root is created, so neither store can write ciphertext meanwhile.
        return BoardDraftStore.withStoreLock {
            PingHistoryStore.withStoreLock {
                // Repeats both checks under the locks, since another thread may have stored or
                // published a root after the unlocked read.
                root ?: store.read(ROOT_KEY)?.let { _publish(it) } ?: run {
                    _requireNoCurrentCiphertext(BoardDraftStore.rootScanStorage(), includeQuarantine = true, keyFilter = null)
                    _requireNoCurrentCiphertext(
                        PingHistoryStore.rootScanStorage(),
                        includeQuarantine = false,
                        keyFilter = "ping_history",
                    )
                    _publish(store.getOrCreate(ROOT_KEY) { generate() })
                }
            }
        }
    }

    fun cached(): LocalHistoryRoot? = root

    private fun _publish(encoded: String): LocalHistoryRoot =
        LocalHistoryRoot.decode(encoded).also { root = it }

    private fun _requireNoCurrentCiphertext(
        preferences: SharedPreferences,
        includeQuarantine: Boolean,
        keyFilter: String?,
    ) {
        for ((key, value) in preferences.all) {
            if (keyFilter != null && key != keyFilter) continue
            val encoded = value as? String
                ?: error("local_history_root_scan_unknown")
            if (!LocalHistoryCipher.encrypted(encoded)) {
                val quarantine = includeQuarantine && key.contains(QUARANTINE_MARK)
                if (LocalHistoryCipher.plausiblePlaintext(encoded, quarantine)) continue
                error("local_history_root_scan_unknown")
            }
            if (LocalHistoryCipher.legacyEncrypted(encoded)) continue
            // Current-format ciphertext with no stored root cannot be read by a fresh root, so no
            // new root is made; legacy ciphertext passes.
            error("local_history_root_missing")
        }
    }

    internal fun resetForTest(root: LocalHistoryRoot? = null) {
        this.root = root
    }
}
