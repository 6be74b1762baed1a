/*
 * Reads and deletes a namespaced secret key in the Android Keystore. Access is serialised through
 * one lock shared by all instances.
 */
package app.quabedex.services

import java.security.KeyStore
import javax.crypto.SecretKey

// 키가 있으면 SecretKey 여야 하며, 아니면 예외로 실패한다 (fail-closed).
internal class KeystoreLegacyKey(namespace: String) : LocalHistoryLegacyKey {
    /**
     * The alias is namespace-specific, so instances with different namespaces touch different
     * entries.
     */
    private val alias = "app.quabedex.local-history.$namespace.v1"

    // 호출마다 AndroidKeyStore 를 새로 로드한다.
    private fun _store(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    override fun key(): SecretKey? =
        synchronized(keyLock) {
            val store = _store()
            if (!store.containsAlias(alias)) return null
            (store.getKey(alias, null) as? SecretKey)
                ?: throw IllegalStateException("local_history_key_invalid")
        }

    // 성공 시 키 부재까지 검증한다. 실패는 예외로 전파.
    override fun retire() =
        synchronized(keyLock) {
            val store = _store()
            // A missing alias counts as already retired and returns normally.
            if (store.containsAlias(alias)) {
                store.deleteEntry(alias)
                // Re-checks the alias after deletion, so a delete that leaves the entry behind
                // surfaces as an exception.
                if (store.containsAlias(alias)) {
                    throw IllegalStateException("local_history_key_retire_unverified")
                }
            }
        }

    private companion object {
        // AndroidKeyStore 는 프로세스 전역이므로 접근을 직렬화한다.
        val keyLock = Object()
    }
}
