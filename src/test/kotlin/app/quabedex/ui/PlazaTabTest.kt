package app.quabedex.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.findme.FindMeMapVM
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

/** The Plaza tab, signed in against the stub server: the find-me map watches the trusted contacts who share automatically and lists them under the map. */
class PlazaTabTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun watchesTheContactsAndListsThem() {
        val erin = signIn("erin").also { publishKey(it) }
        val bob = signIn("bob")
        post("/contact/add", mapOf("safe_id" to bob.safeId, "token" to bob["token"], "target_id" to erin.safeId))
        post("/contact/add", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "target_id" to bob.safeId))
        val carol = signIn("carol").also { publishKey(it) }
        post("/contact/add", mapOf("safe_id" to bob.safeId, "token" to bob["token"], "target_id" to carol.safeId))
        post("/contact/add", mapOf("safe_id" to carol.safeId, "token" to carol["token"], "target_id" to bob.safeId))
        // Carol shares with bob automatically; erin asks first (the stub's default policy).
        post("/location/policy_set", carol + mapOf("viewer_id" to bob.safeId, "policy" to "auto"))
        signInApp("bob")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Plaza").performClick()
        // The Plaza watches carol (live, no fix yet); erin, who is asked first, is unavailable there.
        ui.waitUntil(15_000) { listOf("erin", "Live", "Unavailable").all { ui.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        ui.onNodeWithText("Live").assertExists()
        ui.onNodeWithText("Unavailable").assertExists()
    }

    /** A contact's own live map (her screen's "View live") watches her, and a live watch reads as "watching" (Live). */
    @Test
    fun aContactsLiveMapWatchesHer() {
        val carol = signIn("carol").also { publishKey(it) }
        val bob = signIn("bob")
        post("/contact/add", mapOf("safe_id" to bob.safeId, "token" to bob["token"], "target_id" to carol.safeId))
        post("/contact/add", mapOf("safe_id" to carol.safeId, "token" to carol["token"], "target_id" to bob.safeId))
        post("/location/policy_set", carol + mapOf("viewer_id" to bob.safeId, "policy" to "auto"))
        signInApp("bob")
        val map = onMain { FindMeMapVM(FindMeMapVM.Mode.P2P(carol.safeId, "carol")).also { it.start() } }
        idleUntil { map.targets.value.isNotEmpty() }
        assertEquals("watching", map.targets.value.single().status)
    }

    /** A group's map (its screen's Find me) lists the members from the server's answer: carol shares automatically (Live), alice is asked (Pending); dave, without a key, is left out. */
    @Test
    fun aGroupsMapListsItsMembers() {
        val bob = signInApp("bob")
        val members = listOf("carol", "alice").map { name ->
            signIn(name).also { publishKey(it); post("/contact/add", it + ("target_id" to bob.safeId)); post("/contact/accept", bob + ("target_id" to it.safeId)) }
        }
        post("/location/policy_set", members[0] + mapOf("viewer_id" to bob.safeId, "policy" to "auto"))
        // Dave has published no identity key: the map names him in its "Not included" banner and does not watch him.
        val dave = signIn("dave").also { post("/contact/add", it + ("target_id" to bob.safeId)); post("/contact/accept", bob + ("target_id" to it.safeId)) }
        appMakesOpsWith(*members.toTypedArray(), dave)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Groups").performClick()
        idleUntil { ui.onAllNodesWithText("Ops").fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodesWithText("Ops").onFirst().performClick()
        idleUntil { ui.onAllNodesWithContentDescription("Find me").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithContentDescription("Find me").performClick()
        idleUntil { ui.onAllNodesWithText("Pending").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("carol").assertExists()
        ui.onNodeWithText("Live").assertExists()
        assertEquals(0, ui.onAllNodesWithText("dave").fetchSemanticsNodes().size)
    }
}
