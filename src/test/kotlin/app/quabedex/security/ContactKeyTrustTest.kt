/*
 * Checks how a pinned contact key is judged against a newly seen key: PeerKeyRule.decide gives a
 * verdict from the key's identity and version, and contactTrustStatus reports a newer key as a
 * change. ContactKeyTrustStore's refresh refuses an older key but still ends the load.
 */
package app.quabedex.security

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactKeyTrustTest {
    /**
     * Each call generates a new secret, so two calls with the same version give different keys
     * under one version, which is how the CONFLICT case is built.
     */
    private fun key(version: Long) =
        SodiumIdentityCrypto.derivePublic("B2", SodiumIdentityCrypto.generate()).copy(keyVersion = version)

    @Test
    fun changedContactKeyIsReportedAsAChange() {
        val pinned = key(3)
        val pin = ContactPinRead.Present(ContactKeyPin(pinned.bundle, pinned.keyVersion, 1L))
        assertEquals(PeerKeyVerdict.SAME, PeerKeyRule.decide(pin, pinned))
        assertEquals(PeerKeyVerdict.ACCEPTED_NEWER, PeerKeyRule.decide(pin, key(4)))
        assertEquals(ContactKeyTrustStatus.Changed(pinned.bundle), contactTrustStatus("B2", key(4), pin))
        // Another key under the pinned version, or an older version, is an anomaly, not a change.
        assertEquals(PeerKeyVerdict.CONFLICT, PeerKeyRule.decide(pin, key(3)))
        assertEquals(PeerKeyVerdict.ROLLBACK, PeerKeyRule.decide(pin, key(2)))
    }

    @Test
    fun anOlderKeyFromARefreshIsRefusedAndLoadingEnds() {
        // The store is called statically, so state left by other tests is cleared first.
        ContactKeyTrustStore.resetSession()
        ContactKeyTrustStore.observe("B2", key(3))
        // The epoch returned here is handed back to completeRefresh; version 2 is below the
        // observed 3, so the refresh is refused while the load state still becomes LOADED.
        val epoch = ContactKeyTrustStore.beginRefresh("B2")
        assertFalse(ContactKeyTrustStore.completeRefresh("B2", epoch, key(2)))
        assertEquals(3L, ContactKeyTrustStore.currentKey("B2")?.keyVersion)
        assertEquals(ContactKeyLoadState.LOADED, ContactKeyTrustStore.loadState("B2"))
    }
}
