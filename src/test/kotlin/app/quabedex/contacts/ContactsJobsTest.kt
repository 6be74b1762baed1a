package app.quabedex.contacts

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.quabedex.models.GroupMode
import app.quabedex.models.PendingContact
import app.quabedex.models.User
import app.exit.RosterRefreshLambda
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.ContactHistoryBoundaryStore
import app.quabedex.services.LoginResult
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerOverride
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import app.quabedex.ui.BlockedUser
import app.quabedex.ui.unblockContact
import app.quabedex.ui2.PendingContactAction
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.keystore.AndroidKeyStoreStandIn
import stubs.server.StubServer
import stubs.server.StubState

/** The contacts and groups jobs through their view models, the app signed in against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    private val server = StubServer.start(0)
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val gson = Gson()
    private val contacts = ContactsViewModel.DEFAULT
    private val groups = GroupsViewModel.EMPTY

    private class Peer(val safeId: String, val token: String) {
        fun auth(vararg extra: Pair<String, Any?>) = mapOf("safe_id" to safeId, "token" to token) + extra
    }

    @Before
    fun pointAtStub() {
        // The application started before the keystore stand-in was there: the store opens again.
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

    @Suppress("UNCHECKED_CAST")
    private fun post(path: String, body: Map<String, Any?>): Map<String, Any?> {
        val request = Request.Builder().url(server.apiUrl + path)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        return http.newCall(request).execute().use { gson.fromJson(it.body!!.string(), Map::class.java) as Map<String, Any?> }
    }

    /** KeyLockr sign-in at the stub: start, the sign-in page's callback, the status poll. */
    private fun signIn(login: String, publish: Boolean = true): Peer {
        val flow = post("/web/kl_login_start", mapOf("login_proto" to 2))["flow_id"] as String
        val page = http.newCall(Request.Builder().url("${server.apiUrl}/keylockr/authorize?flow_id=$flow&login=$login").build()).execute()
        val result = page.use { it.header("Location")!!.substringAfter("keylockr_result=") }
        val done = post("/web/kl_login_status", mapOf("flow_id" to flow, "keylockr_result" to result))
        val safeId = done["safe_id"] as String
        // The peer has published an identity key (two random 32-byte public keys).
        fun pk() = java.util.Base64.getEncoder().encodeToString(ByteArray(32).also { java.security.SecureRandom().nextBytes(it) })
        if (publish) server.state.accounts.getValue(safeId).key = StubState.PublishedKey(pk(), pk(), 1, 1, Long.MAX_VALUE)
        return Peer(safeId, done["token"] as String)
    }

    /** The app signed in as [login]; its services start and the socket connects. */
    private fun appSignIn(login: String, publish: Boolean = true, before: (Peer) -> Unit = {}): Peer = signIn(login, publish).also {
        before(it)
        assertEquals(LoginResult.OK, AuthMgr.login(User(it.safeId, login), it.token, AuthMgr.beginLogin()))
        until("socket connected") { WsClient.state.value == WsState.CONNECTED }
    }

    private fun until(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs [job] as the program does (on the main thread) and waits for it. */
    private fun step(what: String, job: suspend CoroutineScope.() -> Unit) {
        var done = false
        contacts.viewModelScope.launch { job(); done = true }
        until(what) { done }
    }

    private fun ids(rows: Any?) = (rows as List<*>).map { (it as Map<*, *>)["safe_id"] }

    @Test
    fun searchAddAcceptRemarkClearBlockUnblockAndDelete() {
        val alice = signIn("alice")
        val carol = signIn("carol")
        val bob = appSignIn("bob")
        // Bob finds carol by SafeID and adds her: she sees his request.
        contacts.search(carol.safeId)
        until("search result") { contacts.searchResult.value is PendingContact }
        PendingContactAction(contacts, contacts.searchResult.value as PendingContact, 0)()
        until("carol sees the request") { bob.safeId in ids(post("/contact/pending", carol.auth())["received"]) }
        until("sent request listed") { contacts.sentRequests.value.any { it.safeId == carol.safeId } }
        // Alice's request reaches bob live; he accepts and both lists hold the other.
        post("/contact/add", alice.auth("target_id" to bob.safeId))
        until("live request") { contacts.pendingRequests.value.any { it.safeId == alice.safeId } }
        PendingContactAction(contacts, contacts.pendingRequests.value.single { it.safeId == alice.safeId }, 1)()
        until("alice in bob's list") { contacts.contacts.value.any { it.safeId == alice.safeId } }
        assertEquals(listOf(bob.safeId), ids(post("/contact/list", alice.auth())["contacts"]))
        // A remark saved by bob shows in his list.
        contacts.remarkEditor.setTarget("Al", alice.safeId)
        contacts.saveRemark(contacts.contacts.value.single { it.safeId == alice.safeId })
        until("remark shown") { contacts.contacts.value.single { it.safeId == alice.safeId }.remark == "Al" }
        // Bob clears his history with alice: the boundary is stored and his earlier page is gone from it.
        check("page_id" in post("/page/direct", bob.auth("to_user_id" to alice.safeId, "e2ee_proto" to 1, "e2ee_envelopes" to mapOf(alice.safeId to "x"))))
        Thread.sleep(1_000)
        var boundary: Long? = null
        contacts.viewModelScope.launch { boundary = ContactHistoryClearer(alice.safeId).clearHistory() }
        until("history cleared") { boundary != null }
        assertEquals(boundary, ContactHistoryBoundaryStore.read(alice.safeId))
        assertEquals(emptyList<Any>(), post("/page/history", bob.auth("contact_id" to alice.safeId))["pages"])
        // Once bob blocks alice her page to him is refused; unblocking lifts it.
        contacts.blockContact(alice.safeId)
        until("alice blocked") { alice.safeId in ids(post("/contact/blocked", bob.auth())["blocked"]) }
        assertEquals("blocked", post("/page/direct", alice.auth("to_user_id" to bob.safeId, "e2ee_proto" to 1, "e2ee_envelopes" to "{}"))["code"])
        val blocked = mutableStateOf(listOf(BlockedUser(alice.safeId, "alice")))
        contacts.viewModelScope.launch { unblockContact(blocked.value.single(), "Unblocked", blocked) }
        until("alice unblocked") { blocked.value.isEmpty() }
        assertEquals(emptyList<Any>(), post("/contact/blocked", bob.auth())["blocked"])
        // Carol accepts (live to bob), then bob deletes her from both lists.
        post("/contact/accept", carol.auth("target_id" to bob.safeId))
        until("carol in bob's list") { contacts.contacts.value.any { it.safeId == carol.safeId } }
        contacts.removeContact(carol.safeId)
        until("carol deleted") { contacts.contacts.value.none { it.safeId == carol.safeId } }
        assertEquals(emptyList<Any>(), post("/contact/list", carol.auth())["contacts"])
    }

    @Test
    fun groupCreateInviteAcceptMembersAndLeave() {
        val alice = signIn("alice")
        val bob = appSignIn("bob")
        post("/contact/add", alice.auth("target_id" to bob.safeId))
        post("/contact/accept", bob.auth("target_id" to alice.safeId))
        // Bob creates a group and invites alice; she accepts and shows among its members.
        groups.createGroup("Ops", GroupMode.BROADCAST)
        until("group listed") { groups.groups.value.any { it.name == "Ops" } }
        val ops = groups.groups.value.single { it.name == "Ops" }.id
        groups.addMember(ops, alice.safeId)
        until("alice invited") { (post("/contact/pending", alice.auth())["group_invites"] as List<*>).isNotEmpty() }
        post("/contact/accept", alice.auth("group_id" to ops))
        groups.selectGroup(ops)
        until("alice a member") { groups.members.value.any { it.safeId == alice.safeId } }
        // Alice's invite to her own group reaches bob; he accepts and it is in his list.
        val mine = (post("/group/create", alice.auth("name" to "Field", "mode" to 0))["group_id"] as Double).toInt()
        post("/group/add_member", alice.auth("group_id" to mine, "target_id" to bob.safeId))
        // The group_invited event reloads only the group list; the invite comes with the pending load.
        var asked = 0L
        until("invite listed") {
            if (System.currentTimeMillis() - asked > 1_000) contacts.refreshPendingRequests().also { asked = System.currentTimeMillis() }
            groups.pendingInvites.value.any { it.groupId == mine }
        }
        groups.acceptInvite(mine)
        until("Field listed") { groups.groups.value.any { it.id == mine } }
        // Alice leaving bob's group shows in his members; bob leaving hers shows in hers.
        post("/group/leave", alice.auth("group_id" to ops))
        until("alice left") { groups.members.value.none { it.safeId == alice.safeId } }
        groups.leaveGroup(mine)
        until("bob left") { bob.safeId !in ids(post("/group/members", alice.auth("group_id" to mine))["members"]) }
    }

    @Test
    fun rosterSignedByAdminReachesMemberAndAStaleConsentIsRefused() {
        val alice = signIn("alice")
        var ops = 0L
        // Bob's group is formed before his app signs in and publishes its own key, which signs.
        val bob = appSignIn("bob", publish = false) { bob ->
            post("/contact/add", alice.auth("target_id" to bob.safeId))
            post("/contact/accept", bob.auth("target_id" to alice.safeId))
            ops = (post("/group/create", bob.auth("name" to "Ops", "mode" to 0))["group_id"] as Double).toLong()
            post("/group/add_member", bob.auth("group_id" to ops, "target_id" to alice.safeId))
            post("/contact/accept", alice.auth("group_id" to ops))
        }
        until("identity ready") { IdentityKeyMgr.state.value == IdentityKeyState.READY && server.state.accounts.getValue(bob.safeId).key != null }
        // Two review screens of bob's prepare consent to the unsigned member list.
        val (first, second) = List(2) { GroupRosterViewModel(ops, GroupRosterLogin(AuthMgr.session!!, AuthMgr.beginLogin())) }
        for (review in listOf(first, second)) {
            step("roster synced") { RosterRefreshLambda(review)(this) }
            assertTrue(review.state.value.outcome is GroupRosterCoordinator.Outcome.NeedsSignature)
            step("consent") { review.requestSignature(false) }
        }
        // The second one's signed roster is confirmed by the server and alice sees it as the head.
        step("approved") { second.requestApproval(second.state.value.signature!!) }
        assertTrue(second.state.value.outcome is GroupRosterCoordinator.Outcome.Sendable)
        fun roster() = post("/group/roster", alice.auth("group_id" to ops))["roster"] as Map<*, *>
        assertEquals(listOf(1.0, false, 2), roster().let { listOf(it["head_sequence"], it["dirty"], (it["members"] as List<*>).size) })
        // The first consent names the old head: it is refused and nothing more is signed.
        step("refused") { first.requestApproval(first.state.value.signature!!) }
        assertEquals("The member list changed. Review it again.", first.state.value.error)
        assertEquals(1.0, roster()["head_sequence"])
    }
}
