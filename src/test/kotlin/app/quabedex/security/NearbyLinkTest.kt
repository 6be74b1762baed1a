package app.quabedex.security

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import app.api.errors.AppContextHolder
import app.quabedex.StubHostTest
import app.quabedex.findme.LocationPeerProtocol
import app.quabedex.ptt.PttEpochInstallResult
import app.quabedex.ptt.PttFrameCodec
import app.quabedex.ptt.PttMixer
import app.quabedex.ptt.PttSessionKeyStore
import app.quabedex.ptt.ingestPttFrame
import app.quabedex.ptt.prepare
import app.quabedex.ptt.transport.PttPeerProtocol
import app.quabedex.services.ServerEnv
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.nearby.ShadowBleAdvertiser
import stubs.nearby.ShadowBleClient
import stubs.nearby.ShadowBleDevice
import stubs.nearby.ShadowBlePhoneServer
import stubs.nearby.ShadowBleScanner
import stubs.nearby.ShadowNsdLan
import stubs.nearby.ShadowWifiConnectivity

/**
 * Two phones' link ends in one process find each other, prove their identity keys and carry a
 * sealed PTT frame and a location report; a phone whose key is not the one known for its id gets
 * no link; the app's own end signs as the signed-in account and trusts the key the trust store holds.
 */
@Config(shadows = [ShadowWifiConnectivity::class, ShadowNsdLan::class, ShadowBlePhoneServer::class, ShadowBleClient::class,
    ShadowBleDevice::class, ShadowBleScanner::class, ShadowBleAdvertiser::class])
class NearbyLinkTest : StubHostTest() {
    private val sessionId = 7L
    private val event = "evt_42"

    private class Phone(val id: String, val keys: SodiumKeyPair = SodiumCrypto.signKeyPair())

    /** One link end: the transport's start, send and peers, and what it was handed. */
    private class End(
        val start: ((NearbyHandshake.Role) -> NearbyHandshake) -> Unit,
        val send: (ByteArray) -> Unit,
        val peers: () -> Set<String>,
        val stop: () -> Unit,
    ) {
        val received = CopyOnWriteArrayList<Pair<String, ByteArray>>()
        val handshakes = CopyOnWriteArrayList<NearbyHandshake>()
    }

    private fun lan(type: String, prefix: String, max: Int) = NearbyLanTransport().let { t ->
        End({ make -> t.start(app, NearbyLanTransport.Config(type, prefix, max, make)) }, { t.send(it) }, t::authenticatedPeers, t::stop)
            .also { end -> t.onRecord = { peer, bytes -> end.received += peer to bytes } }
    }

    private fun ble(token: ByteArray, purpose: NearbyHandshake.Purpose, max: Int) = NearbyBluetoothTransport().let { t ->
        val (service, stream) = NearbyDiscovery.uuid(token, purpose, false) to NearbyDiscovery.uuid(token, purpose, true)
        End({ make -> t.start(app, NearbyBluetoothTransport.Config(service, stream, max, make)) }, { t.send(it) }, t::authenticatedPeers, t::stop)
            .also { end -> t.onRecord = { peer, bytes -> end.received += peer to bytes } }
    }

    /** [me]'s handshakes, which accept [known] under the key that phone really holds. */
    private fun End.run(me: Phone, known: Phone, purpose: NearbyHandshake.Purpose, context: String, secret: ByteArray) = start { role ->
        NearbyHandshake(purpose, context, 1L, role, me.id, secret,
            sign = { SodiumCrypto.sign(it, me.keys.secretKey) },
            permittedKey = { if (it == known.id) SodiumCrypto.signPublic(known.keys.secretKey) else null },
            allowLegacy = { false }).also { handshakes += it }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** Both ends name each other, and no handshake of either is still under way (a later one could retire the link in use). */
    private fun linked(erinEnd: End, danaEnd: End, what: String) = waitFor(what) {
        erinEnd.peers() == setOf("dana") && danaEnd.peers() == setOf("erin") &&
            (erinEnd.handshakes + danaEnd.handshakes).all { it.stage == NearbyHandshake.Stage.READY || it.stage == NearbyHandshake.Stage.CLOSED }
    }

    /** The PTT session key both phones hold (installed once: the key store keeps one key per epoch). */
    private fun sessionKey(): ByteArray {
        AppContextHolder.context = app
        PttSessionKeyStore.key(sessionId)?.let { return it }
        PttSessionKeyStore.prepare(ServerEnv.PROD, "erin")
        val key = SodiumCrypto.random(32)
        val scope = PttSessionKeyStore.floorScope(ServerEnv.PROD, "erin")
        // The app's own start may reset the store meanwhile; the install is tried until it holds.
        waitFor("the session key") { PttSessionKeyStore.install(sessionId, key, scope, 1, "0123456789abcdef0123456789abcdef") == PttEpochInstallResult.OK }
        return key
    }

    /** erin's sealed frame crosses the link and dana opens it under the link's proven peer id. */
    private fun carriesPttFrame(erinEnd: End, danaEnd: End, key: ByteArray) {
        val (erin, dana) = Phone("erin") to Phone("dana")
        erinEnd.run(erin, dana, NearbyHandshake.Purpose.PTT, sessionId.toString(), key)
        danaEnd.run(dana, erin, NearbyHandshake.Purpose.PTT, sessionId.toString(), key)
        linked(erinEnd, danaEnd, "the PTT link")
        val opus = ByteArray(60) { it.toByte() }
        erinEnd.send(PttPeerProtocol.audioRecord(PttFrameCodec.encodeUp(sessionId, 0, opus)!!)!!)
        waitFor("the frame") { danaEnd.received.isNotEmpty() }
        val (from, record) = danaEnd.received.single()
        assertEquals("erin", from)
        val down = PttPeerProtocol.relayAudio(record, from)!!
        assertArrayEquals(opus, ingestPttFrame(down, sessionId, PttMixer().apply { setKeyEpoch(1) })!!.opus)
    }

    /** dana's location snapshot for the event reaches erin from dana, sealed and opened by the link, also when dana stops at once. */
    private fun carriesLocationReport(erinEnd: End, danaEnd: End, stopsAtOnce: Boolean = false) {
        val (erin, dana) = Phone("erin") to Phone("dana")
        erinEnd.run(erin, dana, NearbyHandshake.Purpose.LOCATION, event, LocationPeerProtocol.rendezvousSecret(event))
        danaEnd.run(dana, erin, NearbyHandshake.Purpose.LOCATION, event, LocationPeerProtocol.rendezvousSecret(event))
        linked(erinEnd, danaEnd, "the location link")
        val report = LocationPeerProtocol.makeSnapshot(event, "dana", """{"v":1,"ciphertext":"c2VhbGVk"}""")!!
        danaEnd.send(report)
        if (stopsAtOnce) {
            // dana's end stops once the owner thread has written the report, as the app's one-record
            // window does, and erin's end sees the close before its main thread runs.
            shadowOf(NearbyIo.handler.looper).idle()
            danaEnd.stop()
            val closing = System.currentTimeMillis() + 500
            while (erinEnd.peers().isNotEmpty() && System.currentTimeMillis() < closing) Thread.sleep(10)
        }
        waitFor("the report") { erinEnd.received.isNotEmpty() }
        assertEquals("dana", erinEnd.received.single().first)
        assertArrayEquals(report, erinEnd.received.single().second)
    }

    /** mallory claims dana's id with a key of her own: erin drops the link and names no peer. */
    private fun refusesWrongKey(erinEnd: End, malloryEnd: End, key: ByteArray) {
        val (erin, dana, mallory) = listOf(Phone("erin"), Phone("dana"), Phone("dana"))
        erinEnd.run(erin, dana, NearbyHandshake.Purpose.PTT, sessionId.toString(), key)
        malloryEnd.run(mallory, erin, NearbyHandshake.Purpose.PTT, sessionId.toString(), key)
        waitFor("a refused handshake") { erinEnd.handshakes.any { it.stage == NearbyHandshake.Stage.CLOSED } }
        assertEquals(emptySet<String>(), erinEnd.peers())
        assertEquals(emptySet<String>(), malloryEnd.peers())
    }

    private fun pair(make: () -> End, check: (End, End) -> Unit) {
        val (a, b) = make() to make()
        try { check(a, b) } finally { a.stop(); b.stop() }
    }

    @Test
    fun lanLinkOnLoopbackCarriesFrameAndReportAndRefusesAWrongKey() {
        val key = sessionKey()
        val token = PttPeerProtocol.sessionToken(sessionId)!!.take(10).joinToString("") { "%02x".format(it) }
        pair({ lan("_yino-ptt._tcp.", token, PttPeerProtocol.MAX_RECORD_BYTES) }) { a, b -> carriesPttFrame(a, b, key) }
        pair({ lan("_yino-loc._tcp.", LocationPeerProtocol.servicePrefix(event)!!, LocationPeerProtocol.MAX_RECORD_BYTES) }) { a, b -> carriesLocationReport(a, b, stopsAtOnce = true) }
        pair({ lan("_yino-ptt._tcp.", token, PttPeerProtocol.MAX_RECORD_BYTES) }) { a, b -> refusesWrongKey(a, b, key) }
    }

    @Test
    fun bluetoothLinkCarriesFrameAndReportAndRefusesAWrongKey() {
        shadowOf(app).grantPermissions(*NearbyPermissions.missing(app))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val key = sessionKey()
        val token = PttPeerProtocol.sessionToken(sessionId)!!
        pair({ ble(token, NearbyHandshake.Purpose.PTT, PttPeerProtocol.MAX_RECORD_BYTES) }) { a, b -> carriesPttFrame(a, b, key) }
        pair({ ble(LocationPeerProtocol.discoveryToken(event)!!, NearbyHandshake.Purpose.LOCATION, 65536) }, ::carriesLocationReport)
        pair({ ble(token, NearbyHandshake.Purpose.PTT, PttPeerProtocol.MAX_RECORD_BYTES) }) { a, b -> refusesWrongKey(a, b, key) }
    }

    @Test
    fun theAppsEndLinksAsTheSignedInAccount() {
        val erin = signInApp("erin").also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        val dana = signIn("dana")
        val secret = SodiumCrypto.decode64(publishKey(dana).signSecretKey)
        @Suppress("UNCHECKED_CAST")
        fun published(account: Map<String, String>) = IdentityPublicKey.fromMap(post("/my/key_status", account)["key"] as Map<String, Any?>)!!
        ContactKeyTrustStore.observe(dana.safeId, published(dana))
        val erinKey = SodiumCrypto.decode64(published(erin).signPK)
        val rendezvous = LocationPeerProtocol.rendezvousSecret(event)
        pair({ lan("_yino-loc._tcp.", LocationPeerProtocol.servicePrefix(event)!!, LocationPeerProtocol.MAX_RECORD_BYTES) }) { erinEnd, danaEnd ->
            erinEnd.start { role -> NearbyIdentityHandshake.make(NearbyHandshake.Purpose.LOCATION, event, 1L, role, rendezvous) { it == dana.safeId } }
            danaEnd.start { role ->
                NearbyHandshake(NearbyHandshake.Purpose.LOCATION, event, 1L, role, dana.safeId, rendezvous,
                    sign = { SodiumCrypto.sign(it, secret) }, permittedKey = { if (it == erin.safeId) erinKey else null }, allowLegacy = { false })
            }
            waitFor("the app's link") { erinEnd.peers() == setOf(dana.safeId) && danaEnd.peers() == setOf(erin.safeId) }
        }
    }
}
