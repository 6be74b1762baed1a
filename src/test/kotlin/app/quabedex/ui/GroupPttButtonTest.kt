package app.quabedex.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.ptt.PttSessionMgr
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

/** The group screen's push-to-talk button starts a session with the group, from MainActivity. */
class GroupPttButtonTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun pushToTalkButtonStartsASessionWithTheGroup() {
        val alice = signIn("alice").also { publishKey(it) }
        val bob = signInApp("bob")
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        val ops = appMakesOpsWith(alice)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Groups").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Ops").fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodesWithText("Ops").onFirst().performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithContentDescription("Push-to-talk").fetchSemanticsNodes().isNotEmpty() }
        // The contacts tab's "Please enter a SafeID" lies over the group's buttons until it goes.
        toastGone()
        ui.onNodeWithContentDescription("Push-to-talk").performClick()
        // The session is the group's on the server, and its screen is presented.
        idleUntil { PttSessionMgr.presentedSessionId.value != null }
        val listed = (post("/ptt/list_active", alice)["sessions"] as List<*>).map { it as Map<*, *> }
        assertEquals(listOf(ops.toDouble()), listed.map { (it["group_id"] as Number).toDouble() })
    }
}
