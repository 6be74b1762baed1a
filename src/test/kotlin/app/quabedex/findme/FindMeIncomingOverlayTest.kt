package app.quabedex.findme

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import java.util.UUID
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A location request on the owner's phone, from the start: the root's overlay layer shows it
 * (RootContent → OverlayRouter → FindMePingOverlay); "Not now" denies it, and "Share once" (with
 * the location grant, the nearby-access notice answered with the relay) approves the next, each
 * decision reaching the viewer's phone as its push.
 */
class FindMeIncomingOverlayTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun notNowDeniesTheRequestAndShareOnceApprovesTheNext() {
        val erin = signIn("erin").also { publishKey(it) }
        post("/push/reg", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "push_token" to "erin-phone", "platform" to "android"))
        val dana = signInApp("dana")
        post("/contact/add", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "target_id" to dana.safeId))
        post("/contact/add", mapOf("safe_id" to dana.safeId, "token" to dana["token"], "target_id" to erin.safeId))
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val pushes = mutableListOf<Map<String, String>>()
        fun erinAsks() {
            post("/location/ping", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "owner_id" to dana.safeId,
                "client_request_id" to UUID.randomUUID().toString()))
            ui.waitUntil(15_000) { ui.onAllNodesWithText("wants to view your current location").fetchSemanticsNodes().isNotEmpty() }
        }
        // The decision's request hops to the main thread (awaitPermittedBody): the main looper runs while waiting.
        fun erinIsTold(action: String) = idleUntil {
            pushes += server.drainPushes("erin-phone")
            pushes.any { it["action"] == action }
        }

        erinAsks()
        ui.onNodeWithText("Not now").performClick()
        erinIsTold("location_request_denied")

        erinAsks()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ui.onNodeWithText("Share once").performClick()
        ui.onNodeWithText("Use Relay").performClick()
        erinIsTold("location_request_approved")
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Share once").fetchSemanticsNodes().isEmpty() }
    }
}
