package app.quabedex.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.contacts.ContactId
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendState
import app.quabedex.models.PageDelivery
import app.quabedex.services.AuthMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

/** The root's overlay layer: a pending page is the top overlay, drawn by OverlayRouter in the tabs' place until it is answered. */
class RootOverlaysTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun aPendingPageCoversTheTabsUntilItIsAnswered() {
        val dana = erinWithContactDana()
        // Erin pages dana through the app's send.
        val sender = PagesViewModel()
        var sent = false
        sender.startSend(ContactId(dana), "come down", null, PageDelivery.CALL, false, {}, {}, {}) { sent = true }
        idleUntil { sent && sender.sendStateFlow.value == SendState.IDLE }
        val pageId = server.state.pages.pages.keys.single()

        // Dana's phone: the page is pending, so the router's pending-page case covers the tabs.
        AuthMgr.logout(true)
        signInApp("dana")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Decline").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, ui.onAllNodesWithText("SafeID").fetchSemanticsNodes().size)
        // The card shows the page's message, not only its sender and countdown.
        assertEquals(1, ui.onAllNodesWithText("come down").fetchSemanticsNodes().size)
        // Answered, it leaves the top and the contacts tab shows again.
        ui.onNodeWithText("Decline").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("SafeID").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(dana, server.state.pages.pages.getValue(pageId).responses.keys.single())
    }

    @Test
    fun aPagesNotificationOpensItsDetailWithTheAnswerAndHerConversationMarksItAnswered() {
        val dana = erinWithContactDana()
        val pageId = pageSent(dana)
        // Dana answers it with a text on the pending page overlay (its reply field, then confirm).
        AuthMgr.logout(true)
        signInApp("dana")
        val danaPhone = Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Type a reply").fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasSetTextAction()).performTextInput("on my way")
        ui.onNodeWithText("Activate Addon").performClick()
        idleUntil { server.state.pages.pages.getValue(pageId).responses.isNotEmpty() }
        danaPhone.pause().stop().destroy()

        // Erin taps the page's notification (its intent as PageAlertNotification builds it): the detail shows the answer.
        AuthMgr.logout(true)
        signInApp("erin")
        pageNotificationTapped(pageId)
        ui.waitUntil(15_000) { ui.onAllNodesWithText("on my way", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(ui.onAllNodesWithText("Confirmed").fetchSemanticsNodes().isNotEmpty())
        ui.onNodeWithText("Close").performClick()
        ui.waitUntil(15_000) { ui.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // Her conversation with dana, opened after the answer, draws the bubble with its answered status.
        ui.onNodeWithText("dana").performClick()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("come down").fetchSemanticsNodes().isNotEmpty() }
        idleUntil { ui.onAllNodesWithText("· Confirmed", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
