/*
 * Drives MainActivity from the Groups tab through the New group dialog to create "Ops", then
 * checks the group on the stub server and its member count on screen.
 */
package app.quabedex.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The groups tab's "New group" dialog on the start's 360 dp screen: the name typed into it makes the group. */
@Config(qualifiers = "w360dp-h720dp")
class NewGroupDialogTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun aNameTypedIntoTheNewGroupDialogMakesTheGroup() {
        val erin = signInApp("erin")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Groups").performClick()
        ui.onNodeWithText("New group").performClick()
        // onLast picks a single node among all those with a set-text action, where a plain onNode
        // would fail on more than one match.
        ui.onAllNodes(hasSetTextAction()).onLast().performTextInput("Ops")
        ui.onNodeWithText("Create").performClick()
        // Polls erin's group list on the server, so the create has landed before the screen is
        // checked.
        idleUntil { (post("/group/list", erin)["groups"] as List<*>).any { (it as Map<*, *>)["name"] == "Ops" } }
        // The new group's row reads one member: only erin.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("1 members").fetchSemanticsNodes().isNotEmpty() }
    }
}
