package app.quabedex.findme

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.verifyContact
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AuthMgr
import java.util.UUID
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * A location request on the owner's phone, from the start: the root's overlay layer shows it
 * (RootContent → OverlayRouter → FindMePingOverlay); "Not now" denies it, and "Share once" (with
 * the location grant, the nearby-access notice answered with the relay) approves the next, each
 * decision reaching the viewer's phone as its push. The card lies in the tab body's place, above
 * the tab bar, and scrolls when it is taller.
 */
class FindMeIncomingOverlayTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    private val erin by lazy { signIn("erin").also { publishKey(it) } }
    private val pushes = mutableListOf<Map<String, String>>()
    private lateinit var phone: ActivityController<MainActivity>

    /** Dana's phone (the app, MainActivity) with erin as a contact whose phone takes its pushes as "erin-phone". */
    private fun danaWithErin(): Map<String, String> {
        post("/push/reg", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "push_token" to "erin-phone", "platform" to "android"))
        val dana = signInApp("dana")
        post("/contact/add", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "target_id" to dana.safeId))
        post("/contact/add", mapOf("safe_id" to dana.safeId, "token" to dana["token"], "target_id" to erin.safeId))
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        phone = Robolectric.buildActivity(MainActivity::class.java).setup()
        return dana
    }

    private fun erinAsks(dana: Map<String, String>) = post("/location/ping", mapOf("safe_id" to erin.safeId, "token" to erin["token"],
        "owner_id" to dana.safeId, "client_request_id" to UUID.randomUUID().toString()))

    private fun requestShows() =
        ui.waitUntil(15_000) { ui.onAllNodesWithText("wants to view your current location").fetchSemanticsNodes().isNotEmpty() }

    // The decision's request hops to the main thread (awaitPermittedBody): the main looper runs while waiting.
    private fun erinIsTold(action: String, reason: String? = null) = idleUntil {
        pushes += server.drainPushes("erin-phone")
        pushes.any { it["action"] == action && (reason == null || it["reason"] == reason) }
    }

    @Test
    fun notNowDeniesTheRequestAndShareOnceApprovesTheNext() {
        val dana = danaWithErin()
        fun erinAsks() = erinAsks(dana).also { requestShows() }

        erinAsks()
        // The tab bar stays in view below the card: a tap reaches the tab, not the card's backdrop (which dismisses it).
        ui.onNodeWithText("Plaza").performClick()
        ui.onNodeWithText("Not now").performScrollTo().performClick()
        erinIsTold("location_request_denied")

        erinAsks()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ui.onNodeWithText("Share once").performScrollTo().performClick()
        ui.onNodeWithText("Use Relay").performScrollTo().performClick()
        erinIsTold("location_request_approved")
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Share once").fetchSemanticsNodes().isEmpty() }
    }

    /**
     * Dana verified erin's key; the server then lost it and erin's new phone published another at
     * the same version (a conflict): her request waits, unlisted, for dana's verification prompt.
     */
    private fun erinAsksUnderAKeyDanaDidNotVerify(): Map<String, String> {
        val dana = danaWithErin()
        @Suppress("UNCHECKED_CAST")
        val first = IdentityPublicKey.fromMap(post("/my/key_status", erin)["key"] as Map<String, Any?>)!!
        onMain { verifyContact(AuthMgr.session!!, ContactsViewModel.DEFAULT, erin.safeId, first) {} }
        post("/stub/key_forget", mapOf("safe_id" to erin.safeId))
        publishKey(erin)

        erinAsks(dana)
        idleUntil { CommunicationVerification.prompt.value?.peerID == erin.safeId }
        return dana
    }

    /** Cancelled, the prompt declines the request; confirmed, the next one shows on the overlay. */
    @Test
    fun aRequestFromAKeyDanaDidNotVerifyWaitsForTheVerificationPrompt() {
        val dana = erinAsksUnderAKeyDanaDidNotVerify()
        assertTrue(FindMeSessionMgr.incomingRequests.value.isEmpty())
        CommunicationVerification.cancel()
        erinIsTold("location_request_denied", "recipient_key_anomaly")

        erinAsks(dana)
        idleUntil { CommunicationVerification.prompt.value?.peerID == erin.safeId }
        onMain { CommunicationVerification.confirm() }
        requestShows()
    }

    /**
     * The same prompt, on the overlay: the server loses erin's key before dana taps "Verify encryption
     * code", so the check fails. The error shows under the key, and the button stays enabled for a retry.
     */
    @Test
    fun aFailedVerificationLeavesTheVerifyButtonForARetry() {
        erinAsksUnderAKeyDanaDidNotVerify()
        post("/stub/key_forget", mapOf("safe_id" to erin.safeId))
        val verify = ui.onNode(hasText("Verify encryption code") and hasClickAction())
        ui.waitUntil(15_000) { ui.onAllNodes(hasText("Verify encryption code") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        verify.performClick()
        idleUntil { CommunicationVerification.error.value != null }
        ui.waitForIdle()
        verify.assertIsEnabled()
    }

    /** A request listed while dana's phone was in use is posted as a notification once it goes to the background. */
    @Test
    fun aListedRequestIsNotifiedWhenTheAppGoesToTheBackground() {
        val dana = danaWithErin()
        erinAsks(dana)
        requestShows()
        val id = FindMeSessionMgr.incomingRequests.value.single().id
        phone.pause()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.getNotification("yino-location-request-$id", 0) != null }
    }
}
