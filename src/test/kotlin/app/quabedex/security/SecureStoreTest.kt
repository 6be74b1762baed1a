/*
 * Checks that identity secrets and the own-key history persist through SecureStore after
 * AndroidKeyStoreStandIn is installed. The first test initialises the store again and reads the
 * saved secret back. The second records a further history entry through a store provider that
 * fails after its first call, and expects both versions listed newest first.
 */
package app.quabedex.security

import org.robolectric.RuntimeEnvironment
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.keystore.AndroidKeyStoreStandIn

@RunWith(RobolectricTestRunner::class)
class SecureStoreTest {
    @Test
    fun identitySecretSurvivesAReopenedEncryptedStore() {
        AndroidKeyStoreStandIn.install()
        val context = RuntimeEnvironment.getApplication()
        SecureStore.init(context)
        val secret = SodiumIdentityCrypto.generate()
        assertTrue(IdentitySecretStore.save(ServerEnv.PROD, "A1", secret))
        // A fresh store over the same encrypted preferences reads the record back.
        SecureStore.init(context)
        val loaded = IdentitySecretStore.load(ServerEnv.PROD, "A1")
        assertEquals(secret.signSecretKey, loaded?.signSecretKey)
        assertEquals(secret.encSecretKey, loaded?.encSecretKey)
    }

    @Test
    fun ownKeyHistoryKeepsEarlierVersionsWhenTheStoreIsBrieflyUnavailable() {
        AndroidKeyStoreStandIn.install()
        SecureStore.init(RuntimeEnvironment.getApplication())
        fun entry(version: Long) =
            OwnKeyEntry(version, SodiumIdentityCrypto.derivePublic("A1", SodiumIdentityCrypto.generate()).signPK)
        assertTrue(OwnKeyHistoryStore().record(ServerEnv.PROD, "A1", listOf(entry(1))))
        // The store is handed out once, then is briefly unavailable.
        var calls = 0
        // The provider returns the shared store on its first call and throws
        // secure_store_unavailable on every later call. The assertion below still expects version
        // 2 to be added ahead of version 1.
        OwnKeyHistoryStore({ if (calls++ == 0) SecureStore.shared() else error("secure_store_unavailable") })
            .record(ServerEnv.PROD, "A1", listOf(entry(2)))
        assertEquals(listOf(2L, 1L), OwnKeyHistoryStore().list(ServerEnv.PROD, "A1").map { it.keyVersion })
    }
}
