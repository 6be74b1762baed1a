/*
 * Checks that a publish proof signed with a generated identity secret verifies under the signing
 * key derived from that secret, and that the same signature fails once the canonical message names
 * another account id.
 */
package app.quabedex.security

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SodiumIdentityCryptoTest {
    @Test
    fun identityPublishProofVerifiesUnderTheDerivedKey() {
        val secret = SodiumIdentityCrypto.generate()
        val key = SodiumIdentityCrypto.derivePublic("A1", secret).copy(keyVersion = 1L)
        assertTrue(key.isValid())
        val nonce = SodiumIdentityCrypto.nonce()
        // The message covers the account id, both public keys, a nonce and a fixed long value; the
        // negative check changes only the id.
        val message = IdentityPublishProof.canonical("A1", key.signPK, key.encPK, nonce, 1_700_000_000L)
        val signature = SodiumCrypto.decode64(SodiumIdentityCrypto.sign(message, secret))
        val signPK = SodiumCrypto.decode64(key.signPK)
        assertTrue(SodiumCrypto.verify(signature, message, signPK))
        assertFalse(SodiumCrypto.verify(signature, IdentityPublishProof.canonical("B2", key.signPK, key.encPK, nonce, 1_700_000_000L), signPK))
    }
}
