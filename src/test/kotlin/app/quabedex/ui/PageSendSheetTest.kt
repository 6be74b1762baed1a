package app.quabedex.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewModelScope
import app.exit.RosterRefreshLambda
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupRosterLogin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import stubs.server.StubPages

/** A page sent from the send sheet inside MainActivity, on a group's screen and on a contact's, reaches its recipient. */
class PageSendSheetTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    private fun step(job: suspend CoroutineScope.() -> Unit) {
        var done = false
        PagesViewModel().viewModelScope.launch { job(); done = true }
        idleUntil { done }
    }

    /** Erin and dana (her identity key published at her sign-in), contacts of each other; dana's SafeID. */
    private fun contacts(erin: Map<String, String>) = signInApp("dana").safeId.also { dana ->
        idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY }
        post("/contact/add", erin + ("target_id" to dana))
        post("/contact/accept", signIn("dana") + ("target_id" to erin.safeId))
    }

    /** Types [text] into the open send sheet and sends it; the sent page on the stub server once the sheet closed. */
    private fun send(text: String): StubPages.Page {
        ui.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)
        ui.onNodeWithTag("page.compose.send").performClick()
        // The send resumes on the main looper, which Compose's waitUntil does not run when its condition reads no node.
        idleUntil { server.state.pages.pages.isNotEmpty() }
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Type a message").fetchSemanticsNodes().isEmpty() }
        return server.state.pages.pages.values.single()
    }

    @Test
    fun theGroupSheetSendsAPageToTheGroupAndRefusesAnOverlongText() {
        val erin = signIn("erin")
        val dana = contacts(erin)
        val ops = (post("/group/create", erin + mapOf("name" to "Ops", "mode" to 0))["group_id"] as Double).toInt()
        post("/group/add_member", erin + mapOf("group_id" to ops, "target_id" to dana))
        post("/contact/accept", signIn("dana") + ("group_id" to ops))
        AuthMgr.logout(true)
        signInApp("erin").also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        // The member list is signed (a group page goes only to a signed roster's members).
        val review = GroupRosterViewModel(ops.toLong(), GroupRosterLogin(AuthMgr.session!!, AuthMgr.beginLogin()))
        step { RosterRefreshLambda(review)(this) }
        step { review.requestSignature(false) }
        step { review.requestApproval(review.state.value.signature!!) }

        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Groups").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Ops").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("Ops").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Page").fetchSemanticsNodes().isNotEmpty() }
        // The contacts tab's "Please enter a SafeID" lies over the group's buttons until it goes.
        toastGone()
        ui.onNodeWithText("Page").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Type a message").fetchSemanticsNodes().isNotEmpty() }
        // Past the sheet's 200 characters, Send stays off.
        ui.onAllNodes(hasSetTextAction()).onLast().performTextInput("x".repeat(201))
        ui.onNodeWithTag("page.compose.send").assertIsNotEnabled()
        // Sent, the page is on the stub server for the group's member.
        val page = send("all hands")
        assertEquals(listOf(dana) to ops.toLong(), page.targets to page.groupId)
        assertTrue(dana in page.envelopes)
    }

    @Test
    fun theContactScreenSendsAPageToTheContact() {
        val erin = signIn("erin")
        val dana = contacts(erin)
        AuthMgr.logout(true)
        signInApp("erin").also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }

        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("dana").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithText("dana").performClick()
        // The contact's actions act once communication with her is allowed (the edit button turns on with them).
        ui.waitUntil(15_000) { ui.onAllNodes(hasContentDescription("Edit") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // The contacts tab's blank search raised "Please enter a SafeID"; its toast lies over the actions until it goes.
        toastGone()
        ui.onNodeWithContentDescription("Actions").performClick()
        ui.onNodeWithText("Page").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Type a message").fetchSemanticsNodes().isNotEmpty() }
        val page = send("meet at 6")
        assertEquals(Triple(erin.safeId, dana, null), Triple(page.fromId, page.toId, page.groupId))
        assertTrue(dana in page.envelopes)
        // The contact's screen reloads its pages and shows the sent one.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("meet at 6").fetchSemanticsNodes().isNotEmpty() }
    }
}
