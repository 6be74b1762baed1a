package app.quabedex.ui

import android.app.NotificationManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.pages.ToastController
import app.quabedex.pages.ToastType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The tab shell, signed in against the stub server: a SafeID typed on the contacts tab is found and added; the bar moves to the groups tab. */
class ContactsTabTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    @Test
    fun findsASafeIdAndAddsIt() {
        val erin = signIn("erin").also { publishKey(it) }.safeId
        val bob = signInApp("bob").safeId
        // The app's activity: signed in, its root shows the tab shell on the contacts tab.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNode(hasSetTextAction()).performTextInput(erin)
        ui.waitUntil(15_000) { ui.onAllNodesWithText("erin ($erin)").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithContentDescription("Add Contact").performClick()
        // The request reaches the server and comes back in the sent list, shown as sent.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Request sent").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(setOf(erin), server.state.requests[bob])
        // The tab bar moves to the groups tab.
        ui.onNodeWithText("Groups").performClick()
        ui.waitUntil(5_000) { ui.onAllNodesWithText("No groups").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Away from the app (left on the groups tab), a contact request is notified; tapped, its notification opens the contacts tab listing it. */
    @Test
    fun aContactRequestWhileAwayIsNotifiedAndItsTapOpensTheContactsTab() {
        val erin = signIn("erin")
        val bob = signInApp("bob").safeId
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNodeWithText("Groups").performClick()
        // The user leaves the app: the request comes over the socket meanwhile.
        activity.pause().stop()
        post("/contact/add", erin + ("target_id" to bob))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        activity.newIntent(shadowOf(notifications.allNotifications.single().contentIntent).savedIntent).restart().resume()
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Wants to add you").fetchSemanticsNodes().isNotEmpty() }
        activity.pause().stop().destroy()
    }

    @Test
    fun anAppOpenedOfflineSaysSoAndKeepsItsTabs() {
        signInApp("bob")
        // The phone is offline when the app opens: the loads fail with their message as a toast (the blocked list's among them), and the
        // ticket count's refresh on resume (TixUnread.refresh, whose client throws when unreachable) leaves the tabs standing.
        System.setProperty("yino.server", "http://127.0.0.1:1")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { ToastController.messageFlow.value?.type == ToastType.DANGER }
        ui.onNodeWithText("Groups").assertExists()
    }
}
