package app.quabedex.security

import app.quabedex.StubHostTest
import app.quabedex.models.User
import app.quabedex.pages.ToastController
import app.quabedex.services.AuthMgr
import app.quabedex.services.ServerEnv
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The own identity and the envelopes through the signed-in app against the stub server. */
class IdentityKeyE2EETest : StubHostTest() {
    /** Signs [safeId] in through AuthMgr and waits for the identity bootstrap to settle. */
    private fun signInAs(safeId: String, settled: IdentityKeyState = IdentityKeyState.READY) {
        AuthMgr.logout(true)
        AuthMgr.login(User(safeId, safeId), server.state.issueToken(safeId), AuthMgr.beginLogin())
        idleUntil { IdentityKeyMgr.state.value == settled }
    }

    /** Runs [block] off the main thread (the app hops back to it) while the main looper turns. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        val call = GlobalScope.async(Dispatchers.IO) { block() }
        idleUntil { call.isCompleted }
        return runBlocking { call.await() }
    }

    private fun account(name: String) = server.state.createAccount(name).safeId

    @Test fun bootstrapPublishesTheKeyWithItsProofAndResetReplacesAMismatchedOne() {
        val alice = account("alice")
        signInAs(alice)
        val published = server.state.account(alice).key!!
        assertEquals(IdentityKeyMgr.publicKey.value!!.signPK, published.signPk)
        assertEquals(1L, published.version)
        // Another local secret no longer matches the server key: the app says so, and a reset
        // publishes the new key as the next version.
        assertTrue(IdentitySecretStore.save(ServerEnv.PROD, alice, SodiumIdentityCrypto.generate()))
        signInAs(alice, IdentityKeyState.MISMATCH)
        assertTrue(await { IdentityKeyMgr.resetIdentity(alice) })
        val reset = server.state.account(alice).key!!
        assertEquals(2L, reset.version)
        assertNotEquals(published.signPk, reset.signPk)
        assertEquals(IdentityKeyMgr.publicKey.value!!.signPK, reset.signPk)
    }

    @Test fun envelopeMadeForAPeerOpensWithThePeersKeyOnly() {
        val (alice, bob) = account("alice") to account("bob")
        signInAs(bob)
        signInAs(alice)
        val payload = "meet at 6".toByteArray()
        val sealed = JsonParser.parseString(await { E2EEEnvelope.make(payload, "page", listOf(alice, bob)) }).asJsonObject
        assertEquals(setOf(alice, bob), sealed.keySet())
        signInAs(bob)
        // The sender's key comes through the key batch and is pinned on first sight.
        await { E2EEEnvelope.observePeers(listOf(alice), { true }, false) }
        assertArrayEquals(payload, E2EEEnvelope.open(sealed[bob].toString(), "page", alice))
        val other = runCatching { E2EEEnvelope.open(sealed[alice].toString(), "page", alice) }.exceptionOrNull()
        assertTrue(other is E2EEEnvelopeException)
    }

    @Test fun aPinnedPeerKeyThatChangesIsReportedAsAChange() {
        val (alice, bob) = account("alice") to account("bob")
        signInAs(bob)
        signInAs(alice)
        await { E2EEEnvelope.observePeers(listOf(bob), { true }, false) }
        assertTrue(senderKeyPinned(ContactKeyTrustStore.status(bob)))
        // Bob publishes a new key (his reset): the next look-up reports the change.
        assertTrue(IdentitySecretStore.save(ServerEnv.PROD, bob, SodiumIdentityCrypto.generate()))
        signInAs(bob, IdentityKeyState.MISMATCH)
        assertTrue(await { IdentityKeyMgr.resetIdentity(bob) })
        signInAs(alice)
        await { E2EEEnvelope.observePeers(listOf(bob), { true }, false) }
        // The newer key replaces the pin, and the change is told to the user.
        assertEquals(2L, ContactKeyTrustStore.currentKey(bob)!!.keyVersion)
        assertTrue(senderKeyPinned(ContactKeyTrustStore.status(bob)))
        assertEquals("$bob's encryption code changed", ToastController.messageFlow.value?.message)
    }
}
