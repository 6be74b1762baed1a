package app.quabedex.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quabedex.MainActivity
import app.quabedex.models.User
import app.quabedex.services.AuthMgr
import app.quabedex.services.LoginResult
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerOverride
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.StubServer
import stubs.server.StubState

/** The tab shell, signed in against the stub server: a SafeID typed on the contacts tab is found and added; the bar moves to the groups tab. */
@RunWith(RobolectricTestRunner::class)
class ContactsTabTest {
    @get:Rule val ui = createEmptyComposeRule()
    private val server = StubServer.start(0)

    @Before
    fun pointAtStub() {
        AndroidKeyStoreStandIn.install()
        SecureStore.init(RuntimeEnvironment.getApplication())
        System.setProperty(ServerOverride.PROPERTY, server.apiUrl)
    }

    @After
    fun stop() {
        AuthMgr.logout(true)
        System.clearProperty(ServerOverride.PROPERTY)
        server.stop()
    }

    private fun key() = java.util.Base64.getEncoder().encodeToString(ByteArray(32).also { java.security.SecureRandom().nextBytes(it) })

    @Test
    fun findsASafeIdAndAddsIt() {
        val erin = server.state.createAccount("erin", "erin").apply { key = StubState.PublishedKey(key(), key(), 1, 1, Long.MAX_VALUE) }
        val bob = server.state.createAccount("bob", "bob")
        assertEquals(LoginResult.OK, AuthMgr.login(User(bob.safeId, "bob"), server.state.issueToken(bob.safeId), AuthMgr.beginLogin()))
        // The app's activity: signed in, its root shows the tab shell on the contacts tab.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNode(hasSetTextAction()).performTextInput(erin.safeId)
        ui.waitUntil(15_000) { ui.onAllNodesWithText("erin (${erin.safeId})").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithContentDescription("Add Contact").performClick()
        // The request reaches the server and comes back in the sent list, shown as sent.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Request sent").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(setOf(erin.safeId), server.state.requests[bob.safeId])
        // The tab bar moves to the groups tab.
        ui.onNodeWithText("Groups").performClick()
        ui.waitUntil(5_000) { ui.onAllNodesWithText("No groups").fetchSemanticsNodes().isNotEmpty() }
    }
}
