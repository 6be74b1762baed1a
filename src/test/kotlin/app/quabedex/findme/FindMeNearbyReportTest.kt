/*
 * Runs dana's side inside the app and erin's side through direct stub-server posts plus a LAN
 * transport built in the test. erinPings gets a request approved and returns the ping event.
 * erinOnLan joins that event's rendezvous as erin. publishUntil drives every wait: it moves the
 * looper clock, runs each LocationPublishService the app starts, and collects erin's pushes. The
 * pushes and services lists carry over from the nearby half of the test to the server half.
 */
package app.quabedex.findme

import android.Manifest
import android.location.Location
import android.location.LocationManager
import app.quabedex.StubHostTest
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.NearbyHandshake
import app.quabedex.security.NearbyLanTransport
import app.quabedex.security.SodiumCrypto
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.location.ShadowLocationServices
import stubs.nearby.ShadowNsdLan
import stubs.nearby.ShadowWifiConnectivity

/**
 * Dana's phone (the app) answers erin's ping: with erin's phone on the same network (a LAN link
 * end holding erin's key) the sealed report goes over the nearby link and not to the server; with
 * no link it goes to the server.
 */
@Config(shadows = [ShadowLocationServices::class, ShadowWifiConnectivity::class, ShadowNsdLan::class],
    instrumentedPackages = ["com.google.android.gms.location"])
class FindMeNearbyReportTest : StubHostTest() {
    private val erin = signIn("erin")
    /**
     * Built with the test instance. Its secret signing key is what lets erinOnLan sign as erin.
     */
    private val erinKey = publishKey(erin)
    private val pushes = mutableListOf<Map<String, String>>()
    /**
     * Every service publishUntil built, kept so the test can check that each one stopped itself.
     */
    private val services = mutableListOf<LocationPublishService>()

    /** The host's part: a publishing service the app starts runs; the looper's clock moves. */
    private fun publishUntil(done: () -> Boolean) = idleUntil(clock = true) {
        // Robolectric only records the started intent. Here the service is built and its start
        // command run with start id 1, so the publishing really happens.
        shadowOf(app).nextStartedService?.takeIf { it.component?.className == LocationPublishService::class.java.name }
            ?.let { services += Robolectric.buildService(LocationPublishService::class.java, it).create().startCommand(0, 1).get() }
        // Pushes accumulate across rounds, so a later check still sees those drained earlier.
        pushes += server.drainPushes("erin-phone")
        done()
    }

    /** Erin asks, dana's app approves the request, and erin's ping for it names the event. */
    private fun erinPings(dana: Map<String, String>): String {
        val asked = post("/location/ping", erin + mapOf("owner_id" to dana.safeId, "client_request_id" to UUID.randomUUID().toString()))
        val id = (asked["request_id"] as Number).toLong()
        idleUntil { FindMeSessionMgr.incomingRequests.value.any { it.id == id } }
        FindMeSessionMgr.approveIncoming(id, keyAnomaly = false)
        publishUntil { pushes.any { it["action"] == "location_request_approved" && it["request_id"] == "$id" } }
        // This second ping names the approved request_id instead of a client_request_id. Its
        // ping_event_id keys the nearby rendezvous.
        return post("/location/ping", erin + mapOf("owner_id" to dana.safeId, "request_id" to id))["ping_event_id"] as String
    }

    /** Erin's phone on the LAN for [event]: it proves erin's key and accepts only dana's. */
    private fun erinOnLan(dana: Map<String, String>, event: String) = NearbyLanTransport().also { t ->
        t.start(app, NearbyLanTransport.Config("_yino-loc._tcp.", LocationPeerProtocol.servicePrefix(event)!!, LocationPeerProtocol.MAX_RECORD_BYTES) { role ->
            NearbyHandshake(NearbyHandshake.Purpose.LOCATION, event, 1L, role, erin.safeId, LocationPeerProtocol.rendezvousSecret(event),
                sign = { SodiumCrypto.sign(it, SodiumCrypto.decode64(erinKey.signSecretKey)) },
                permittedKey = { if (it == dana.safeId) SodiumCrypto.decode64(IdentityKeyMgr.publicKey.value!!.signPK) else null },
                allowLegacy = { false })
        })
    }

    @Test
    fun aPingsReportGoesOverTheNearbyLinkAndToTheServerWithoutOne() {
        post("/push/reg", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "push_token" to "erin-phone", "platform" to "android"))
        val dana = signInApp("dana")
        post("/contact/add", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "target_id" to dana.safeId))
        post("/contact/add", mapOf("safe_id" to dana.safeId, "token" to dana["token"], "target_id" to erin.safeId))
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        // The fine-location grant and a simulated GPS fix give the publishing service a location
        // to report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.0339; longitude = 121.5645; accuracy = 8f; time = System.currentTimeMillis() },
        )

        val event = erinPings(dana)
        val received = CopyOnWriteArrayList<Pair<String, ByteArray>>()
        // onRecord is set before any wait, so no record arriving during publishUntil is missed.
        val link = erinOnLan(dana, event).apply { onRecord = { peer, bytes -> received += peer to bytes } }
        try {
            // Waits until a record has arrived and every started service has stopped itself.
            publishUntil { received.isNotEmpty() && services.all { shadowOf(it).isStoppedBySelf } }
        } finally {
            // With the link stopped, the second ping below finds no nearby peer.
            link.stop()
        }
        val (from, record) = received.single()
        assertEquals(dana.safeId, from)
        // The first byte is skipped and the rest parsed as JSON. For example, a 120-byte record
        // gives a 119-byte snapshot.
        val snapshot = JsonParser.parseString(String(record, 1, record.size - 1)).asJsonObject
        assertEquals(event, snapshot["event_id"].asString)
        // No location_ping_result push shows the report did not also go through the server.
        assertTrue(pushes.none { it["action"] == "location_ping_result" })

        // No link: the report reaches erin through the server.
        val second = erinPings(dana)
        // Without the link, the result reaches erin as a push for the new event carrying an
        // e2ee_envelope.
        publishUntil { pushes.any { it["action"] == "location_ping_result" && it["ping_event_id"] == second && it["e2ee_envelope"] != null } }
    }
}
