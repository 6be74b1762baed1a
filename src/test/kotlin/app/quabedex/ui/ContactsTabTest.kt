package app.quabedex.ui

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.quabedex.MainActivity
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel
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

/** The contacts tab, signed in against the stub server: a SafeID typed in its field is found and added. */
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
        // The tab in the app's activity, in place of its root.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().setContent { ContactsTab(ContactsViewModel.DEFAULT, PagesViewModel(), 0, "", {}, Modifier) }
        ui.onNode(hasSetTextAction()).performTextInput(erin.safeId)
        ui.waitUntil(15_000) { ui.onAllNodesWithText("erin (${erin.safeId})").fetchSemanticsNodes().isNotEmpty() }
        ui.onNodeWithContentDescription("Add Contact").performClick()
        // The request reaches the server and comes back in the sent list, shown as sent.
        ui.waitUntil(15_000) { ui.onAllNodesWithText("Request sent").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(setOf(erin.safeId), server.state.requests[bob.safeId])
    }
}
