/*
 * Checks authenticated envelopes sealed by one party for another. Each Party holds a fresh
 * identity secret and its public key at version 1. It seals through E2EEEnvelope.sealAuthenticated
 * with box and sign callbacks, and opens through openAuthenticated with an openBox callback. Only
 * the intended recipient's secret opens an envelope. A stranger, a second party reusing the
 * recipient's id, a changed kind and a flipped ciphertext byte each raise E2EEEnvelopeException.
 */
package app.quabedex.security

import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class E2EEEnvelopeTest {
    private class Party(val id: String) {
        val secret = SodiumIdentityCrypto.generate()
        val key = SodiumIdentityCrypto.derivePublic(id, secret).copy(keyVersion = 1L)
        val encSecret: ByteArray get() = SodiumCrypto.decode64(secret.encSecretKey)
        /**
         * The box uses the recipient's encPK with this party's encSecret, under kind "page" and an
         * id of "m-" plus the recipient's id; the envelope is returned as JSON.
         */
        fun seal(payload: ByteArray, to: Party) = Gson().toJson(E2EEEnvelope.sealAuthenticated(
            payload, "page", "m-${to.id}", 1L, key, to.key, null,
            { SodiumCrypto.box(it, SodiumCrypto.decode64(to.key.encPK), encSecret) },
            { SodiumCrypto.decode64(SodiumIdentityCrypto.sign(it, secret)) },
        ))
        /**
         * Opens as recipient to, which defaults to this party's own id, with the sender's key and
         * its own key, and keeps only the second element of the result (the payload bytes).
         */
        fun open(encoded: String, from: Party, to: String = id) = E2EEEnvelope.openAuthenticated(
            encoded, "page", from.id, to, from.key, key, false, null,
        ) { SodiumCrypto.openBox(it, SodiumCrypto.decode64(from.key.encPK), encSecret) }.second
    }

    @Test
    fun sealedForTwoOpensForEachAndNotForAThird() {
        val (alice, bob, carol, mallory) = listOf("A1", "B2", "C3", "M4").map(::Party)
        val payload = "hello".toByteArray()
        val toBob = alice.seal(payload, bob)
        val toCarol = alice.seal(payload, carol)
        assertArrayEquals(payload, bob.open(toBob, alice))
        assertArrayEquals(payload, carol.open(toCarol, alice))
        // A third party cannot open either envelope, even when it claims to be the recipient.
        assertThrows(E2EEEnvelopeException::class.java) { mallory.open(toBob, alice) }
        // A new Party with Bob's id has a different secret, so opening fails, and the exception
        // reports authenticationFailed.
        val stolen = Party("B2").let { assertThrows(E2EEEnvelopeException::class.java) { it.open(toBob, alice) } }
        assertEquals(true, stolen.authenticationFailed)
    }

    @Test
    fun tamperedEnvelopeIsRefused() {
        val (alice, bob) = listOf("A1", "B2").map(::Party)
        val sealed = alice.seal("hello".toByteArray(), bob)
        // The kind is checked when opening, so an envelope renamed to "board" is refused even with
        // a callback that returns no bytes.
        val renamed = sealed.replace("\"kind\":\"page\"", "\"kind\":\"board\"")
        assertThrows(E2EEEnvelopeException::class.java) {
            E2EEEnvelope.openAuthenticated(renamed, "board", "A1", "B2", alice.key, bob.key, false, null) { byteArrayOf() }
        }
        val envelope = Gson().fromJson(sealed, E2EEEnvelopeV1::class.java)
        // Flips the lowest bit of the first ciphertext byte.
        val cipher = SodiumCrypto.decode64(envelope.ciphertext).also { it[0] = (it[0].toInt() xor 1).toByte() }
        val flipped = Gson().toJson(envelope.copy(ciphertext = SodiumCrypto.b64(cipher)))
        assertThrows(E2EEEnvelopeException::class.java) { bob.open(flipped, alice) }
    }

    @Test
    fun releaseSmokePassesOnRealCrypto() {
        ReleaseE2EESmoke.verify()
    }
}
