package app.quabedex.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

/** The Plaza tab, signed in against the stub server: the find-me map watches the trusted contacts and lists them under the map. */
class PlazaTabTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun watchesTheContactsAndListsThem() {
        val erin = signIn("erin").also { publishKey(it) }
        val bob = signIn("bob")
        post("/contact/add", mapOf("safe_id" to bob.safeId, "token" to bob["token"], "target_id" to erin.safeId))
        post("/contact/add", mapOf("safe_id" to erin.safeId, "token" to erin["token"], "target_id" to bob.safeId))
        signInApp("bob")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Plaza").performClick()
        // The Plaza watch of erin answers no watch yet: her row is listed as offline.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("erin").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("Offline").assertExists()
    }
}
