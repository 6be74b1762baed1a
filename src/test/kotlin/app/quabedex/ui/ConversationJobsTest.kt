package app.quabedex.ui

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import app.error.ErrorMapper
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.PageResponseUpdates
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric

/**
 * A conversation's pages from MainActivity against the stub server: the sender cancels a pending
 * page from its detail (pages/PageCancelTask.kt), a contact's history load that fails keeps the
 * pages shown and shows its error, and a page that can't be read shows its explanation, whose Retry
 * reads it again.
 */
class ConversationJobsTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    private fun tap(text: String) {
        ui.waitUntil(15_000) { ui.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun shows(text: String) = ui.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** The server goes away, then a page response lands: the screen's history loads again and fails. */
    private fun reloadFails() {
        server.stop()
        onMain { PageResponseUpdates.shared.respond { ApiResult.Success(Unit) } }
        // The message in the history's error row, beside its Retry (a toast may say the same words).
        val errorRow = hasText(ErrorMapper.messageForCode("network_error")) and hasAnySibling(hasText("Retry"))
        idleUntil { ui.onAllNodes(errorRow).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theSenderCancelsHerPendingPageFromItsDetail() {
        val dana = erinWithContactDana()
        val pageId = pageSent(dana)
        // Her page's notification opens its detail: pending, hers, so it offers the cancel.
        pageNotificationTapped(pageId)
        tap("Cancel page")
        idleUntil { server.state.pages.pages.getValue(pageId).status == 4 }
        idleUntil { shows("Page cancelled") && !shows("Cancel page") }
    }

    @Test
    fun aContactHistoryThatFailsToLoadKeepsItsPagesAndShowsTheError() {
        val dana = erinWithContactDana()
        pageSent(dana)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        tap("dana")
        ui.waitUntil(15_000) { ui.onAllNodes(hasContentDescription("Edit") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        idleUntil { shows("come down") }

        reloadFails()
        assertEquals(true, shows("come down"))
    }

    @Test
    fun anUnreadablePageShowsItsExplanationAndRetryReadsItAgain() {
        signInApp("erin").also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        AuthMgr.logout(true)
        val dana = signInApp("dana").safeId.also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        val erin = signIn("erin")
        post("/contact/add", erin + ("target_id" to dana))
        post("/contact/accept", signIn("dana") + ("target_id" to erin.safeId))
        pageSent(erin.safeId)
        AuthMgr.logout(true)
        signInApp("erin").also { idleUntil { IdentityKeyMgr.state.value == IdentityKeyState.READY } }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Erin answers the page on the pending page card, then opens her conversation with dana.
        tap("Decline")
        idleUntil { shows("SafeID") }
        tap("dana")
        idleUntil { shows("come down") }
        // The server loses dana's key for a while: read again, her page can't be opened.
        val account = server.state.accounts.getValue(dana)
        val key = account.key
        account.key = null
        onMain { PageResponseUpdates.shared.respond { ApiResult.Success(Unit) } }
        idleUntil { shows("Encrypted content unavailable") }
        // Its bubble opens the explanation with Retry; the key back, Retry reads the page.
        tap("Encrypted content unavailable")
        idleUntil { shows("Secure communication is unavailable.") }
        account.key = key
        ui.onNodeWithTag("unreadable.retry").performClick()
        idleUntil { shows("come down") && !shows("Encrypted content unavailable") }
    }

}
