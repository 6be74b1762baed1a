package app.quabedex.findme

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.quabedex.StubHostTest
import app.quabedex.models.User
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.AuthMgr
import app.quabedex.services.FcmService
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.location.ShadowLocationServices

/**
 * A ping between two accounts on the stub server, one phone at a time: the viewer asks, the
 * owner's phone gets the request by push and decides, and the decision reaches the viewer's phone
 * by push; after an approval the owner's phone publishes a sealed fix that the viewer opens.
 */
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class FindMePingFlowTest : StubHostTest() {
    private val viewer by lazy { account("viewer") }
    private val owner by lazy { account("owner") }

    private class Account(val safeId: String, val token: String, val nickname: String) {
        val pushToken = "device-$nickname"
    }

    @Before
    fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /** KeyLockr sign-in on the stub, and the phone's Firebase token registered as PushMgr would. */
    private fun account(login: String) = signIn(login).let { Account(it.safeId, it.getValue("token"), login) }.also {
        post("/push/reg", mapOf("safe_id" to it.safeId, "token" to it.token, "push_token" to it.pushToken, "platform" to "android"))
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            // The host's part: a started publishing service runs.
            shadowOf(app).nextStartedService?.takeIf { it.component?.className == LocationPublishService::class.java.name }
                ?.let { Robolectric.buildService(LocationPublishService::class.java, it).create().startCommand(0, 1) }
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** The phone in hand is [account]'s: it signs in and its identity key is ready. */
    private fun use(account: Account) {
        AuthMgr.login(User(account.safeId, account.nickname), account.token, AuthMgr.beginLogin())
        waitFor("identity key") { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        // Signing in cleared the other account's pings; this phone kept its own, as its store holds them.
        FindMeSessionMgr::class.java.getDeclaredMethod("restorePendingPings").apply { isAccessible = true }(FindMeSessionMgr)
    }

    /** Waits until the server has queued [action] for [account]'s phone, then hands the queue to the app's push service off the main thread, as Firebase would. */
    private fun deliverPushes(account: Account, action: String, switchTo: Account = account) {
        val pushes = mutableListOf<Map<String, String>>()
        waitFor("push $action") { pushes += server.drainPushes(account.pushToken); pushes.any { it["action"] == action } }
        use(switchTo)
        val service = Robolectric.buildService(FcmService::class.java).create().get()
        pushes.forEach { data ->
            val worker = thread { service._handleDataMessage(data) }
            waitFor("push handled") { !worker.isAlive }
        }
    }

    private fun status() = FindMeSessionMgr.pingHistory(owner.safeId).lastOrNull()?.status

    /** The viewer pings; the request reaches the owner's phone by push, or else by its socket alone, and is listed. */
    private fun pingReachesOwner(byPush: Boolean): LocationViewRequest {
        use(viewer)
        FindMeSessionMgr.ping(owner.safeId, owner.nickname)
        // The viewer's phone stores the server's "pending" reply before the owner's phone takes over.
        waitFor("ping waiting") { status() == "waiting" }
        if (byPush) deliverPushes(owner, "location_request") else use(owner).also { server.drainPushes(owner.pushToken) }
        waitFor("incoming request") { FindMeSessionMgr.incomingRequests.value.any { it.viewerId == viewer.safeId } }
        return FindMeSessionMgr.incomingRequests.value.first { it.viewerId == viewer.safeId }
    }

    @Test
    fun denialEndsThePingAndApprovalBringsTheOwnersSealedFix() {
        post("/contact/add", mapOf("safe_id" to viewer.safeId, "token" to viewer.token, "target_id" to owner.safeId))
        post("/contact/add", mapOf("safe_id" to owner.safeId, "token" to owner.token, "target_id" to viewer.safeId))
        use(owner)
        pingReachesOwner(byPush = false)
        FindMeSessionMgr.denyIncoming(revoke = false)
        deliverPushes(viewer, "location_request_denied")
        waitFor("rejected") { status() == "rejected" }
        assertEquals(emptySet<String>(), FindMeSessionMgr.busyPingOwners.value)

        FindMeSessionMgr.approveIncoming(pingReachesOwner(byPush = true).id, keyAnomaly = false)
        waitFor("approved") { FindMeSessionMgr.incomingRequests.value.isEmpty() }
        deliverPushes(viewer, "location_request_approved")
        waitFor("fetching") { status() == "fetching" }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 25.0339; longitude = 121.5645; accuracy = 8f; time = System.currentTimeMillis() },
        )
        // The viewer's approved-phase ping reaches the owner's phone, whose LocationMgr starts publishing.
        deliverPushes(owner, "location_ping_requested")
        // The sealed report reaches the viewer's phone (by push, and by its socket on sign-in).
        deliverPushes(viewer, "location_ping_result")
        waitFor("fix") { FindMeSessionMgr.pingResult.value != null }
        val fix = FindMeSessionMgr.pingResult.value!!
        assertEquals(25.0339, fix.lat, 1e-6)
        assertEquals(121.5645, fix.lng, 1e-6)
        assertEquals("fulfilled", status())
    }
}
