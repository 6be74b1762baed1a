package app.quabedex.security

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SodiumIdentityCryptoTest {
    @Test
    fun storedSecretsDeriveAValidKeyWhoseSignaturesVerify() {
        val secret = SodiumIdentityCrypto.generate()
        val key = SodiumIdentityCrypto.derivePublic("A1", secret).copy(keyVersion = 1L)
        assertTrue(key.isValid())
        val message = "yino-key-publish-v2".toByteArray()
        val signature = SodiumCrypto.decode64(SodiumIdentityCrypto.sign(message, secret))
        val signPK = SodiumCrypto.decode64(key.signPK)
        assertTrue(SodiumCrypto.verify(signature, message, signPK))
        assertFalse(SodiumCrypto.verify(signature, "yino-key-publish-v3".toByteArray(), signPK))
    }
}
