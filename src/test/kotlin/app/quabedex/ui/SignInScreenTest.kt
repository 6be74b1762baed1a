/*
 * Drives MainActivity under Robolectric through sign-up with a new address, typing into fields
 * found by their label and tapping buttons found by their text. Each step's asynchronous result is
 * awaited with runUntil. The code comes from the stub host's aliasCode, and success is judged by
 * WsClient reaching CONNECTED and AuthMgr holding the typed nickname. After logout, the form must
 * show again with neither the address nor the account step left on screen.
 */
package app.quabedex.ui

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.services.AuthMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The sign-in screen from the start: a new account through the code steps, typed and tapped; signed out, the form starts again. */
@Config(qualifiers = "w360dp-h720dp")
class SignInScreenTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    /**
     * The matcher needs a node that both accepts text input and shows the label; onNode fails when
     * no node or more than one node matches.
     */
    private fun type(label: String, text: String) = ui.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /** Turns the main looper and the compose clock until [done] (the sign-in's delays run on both). */
    private fun runUntil(done: () -> Boolean) {
        // There is a wall-clock cap of 15 seconds; if done is still false then, the assert below
        // fails the test.
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each turn idles the looper and advances the compose clock by 20 ms apiece, then
            // sleeps 20 ms so that work on other threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ui.mainClock.advanceTimeBy(20)
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /**
     * This is a substring match, so any node whose text contains the given text counts.
     */
    private fun shows(text: String) = ui.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun aNewAccountSignsInThroughTheCodeStepsAndAfterSignOutTheFormStartsAgain() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        type("Phone number or email", "mia@example.org")
        ui.onNodeWithText("Send code").performClick()
        runUntil { aliasCode("mia@example.org") != null }
        type("Verification code", aliasCode("mia@example.org")!!)
        ui.onNodeWithText("Verify").performClick()
        // Waits until at least one selectable node is on screen, then picks the first one.
        runUntil { ui.onAllNodes(isSelectable()).fetchSemanticsNodes().isNotEmpty() }
        ui.onAllNodes(isSelectable()).onFirst().performClick()
        type("Nickname", "Mia")
        ui.onNodeWithText("Create account").performClick()
        runUntil { WsClient.state.value == WsState.CONNECTED }
        assertEquals("Mia", AuthMgr.currUser.value?.nickname)

        AuthMgr.logout(true)
        runUntil { shows("Send code") }
        // Both texts must be gone, so the earlier address and the account step do not linger after
        // sign-out.
        assertTrue(!shows("mia@example.org") && !shows("Create account"))
    }
}
