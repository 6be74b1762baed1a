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
}
