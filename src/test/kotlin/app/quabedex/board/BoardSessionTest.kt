package app.quabedex.board

import android.app.NotificationManager
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.IntSize
import app.quabedex.MainActivity
import app.quabedex.StubHostTest
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.verifyContact
import app.quabedex.models.GroupMode
import app.quabedex.pages.ToastController
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.FcmService
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Live boards between two accounts through the app's own code against the stub server. */
class BoardSessionTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    /** The app signs in as [login] (after signing out whoever was in) once its identity key is published. */
    private fun switchTo(login: String) {
        AuthMgr.logout(true)
        val me = signInApp(login)
        idleUntil { server.state.accounts[me["safe_id"]]?.key != null }
    }

    /** Alice and Bob are contacts with published keys; the app is signed in as Bob. */
    private fun contacts(alice: Map<String, String> = signIn("alice")): Pair<Map<String, String>, Map<String, String>> {
        val bob = signIn("bob")
        post("/contact/add", bob + ("target_id" to alice.getValue("safe_id")))
        post("/contact/accept", alice + ("target_id" to bob.getValue("safe_id")))
        switchTo("alice")
        switchTo("bob")
        return alice to bob
    }

    /** Bob (the app) starts a board with Alice and draws "hello" in it; returns Bob and the session. */
    private fun bobStartsWithAStroke(alice: Map<String, String> = signIn("alice")): Pair<Map<String, String>, Long> {
        val (_, bob) = contacts(alice)
        onMain { BoardSessionMgr.start(peerId = alice.getValue("safe_id")) }
        val id = BoardSessionMgr.presentedSessionId.value!!
        val vm = BoardSessionVM(id).apply { start() }
        idleUntil { vm.state.value == BoardSessionState.Joined }
        vm.addText("hello", Offset(10f, 10f), IntSize(100, 100))
        idleUntil { vm.strokes.value.size == 1 }
        return bob to id
    }

    /**
     * Waits until invite [id] shows unblocked. One that comes before Alice's contact list is held as
     * unverified (a blocked invite is only dismissed locally, not joined); IncomingFixWatch rechecks
     * Bob's key every 2 s and shows it again once his key allows it, so the main looper's clock runs.
     */
    private fun invited(id: Long) =
        idleUntil(clock = true) { BoardSessionMgr.incoming.value?.let { it.sessionId == id && it.block == null } == true }

    /** Alice (now the app) takes the invite from the socket and joins. */
    private fun aliceAccepts(id: Long): BoardSessionVM {
        switchTo("alice")
        invited(id)
        onMain { BoardSessionMgr.acceptIncoming() }
        assertEquals(id, BoardSessionMgr.presentedSessionId.value)
        return BoardSessionVM(id).apply { start() }.also { vm -> idleUntil { vm.state.value == BoardSessionState.Joined } }
    }

    /** A second socket of [account], outside the app; returns it with the events it receives. */
    private fun socket(account: Map<String, String>): Pair<WebSocket, LinkedBlockingQueue<Map<*, *>>> {
        val events = LinkedBlockingQueue<Map<*, *>>()
        return http.newWebSocket(
            Request.Builder().url(server.apiUrl.replace("http", "ws") + "/ws")
                .header("Authorization", "Bearer ${account["safe_id"]}:${account["token"]}").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { events.add(gson.fromJson(text, Map::class.java)) }
                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = Unit
            },
        ) to events
    }

    /** The invite notification BoardIncomingNotification posted for session [id]. */
    private fun invite(id: Long) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification("yino-board-invite-$id", 0)

    /** In the foreground the invite shows over the tabs (BOARD_INCOMING); its Accept opens the board. */
    @Test fun theInviteOverlaysAcceptOpensTheBoard() {
        val (_, id) = bobStartsWithAStroke()
        switchTo("alice")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.waitUntil(15_000) { ui.onAllNodes(hasText("Incoming whiteboard")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasText("Accept")).performClick()
        idleUntil { BoardSessionMgr.presentedSessionId.value == id }
        ui.waitUntil(15_000) { ui.onAllNodes(hasText("Clear") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        activity.pause().stop().destroy()
    }

    /** The group screen's Whiteboard button starts the group's board; the other member is invited. */
    @Test fun theGroupScreensWhiteboardButtonInvitesTheOtherMember() {
        val alice = signIn("alice")
        val (_, bob) = contacts(alice)
        // Bob's app makes the group, so its list holds it (GroupPttButtonTest does the same).
        val groups = GroupsViewModel.EMPTY
        groups.createGroup("Ops", GroupMode.BROADCAST)
        idleUntil { groups.groups.value.any { it.name == "Ops" } }
        val ops = groups.groups.value.single { it.name == "Ops" }.id
        post("/group/add_member", bob + mapOf("group_id" to ops, "target_id" to alice.getValue("safe_id")))
        post("/contact/accept", alice + ("group_id" to ops))
        val (aliceSocket, aliceEvents) = socket(alice)
        aliceEvents.next("connected")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        ui.onNode(hasText("Groups")).performClick()
        // The list arrives over HTTP: the wait runs the main looper and moves its clock, as the app's timers need.
        idleUntil(clock = true) { ui.onAllNodes(hasText("Ops")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasText("Ops")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasContentDescription("Whiteboard")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasContentDescription("Whiteboard")).performClick()
        idleUntil { aliceEvents.any { it["type"] == "board_started" && it["group_id"] == ops.toDouble() } }
        // Bob's phone shows the board it started.
        val started = (aliceEvents.first { it["type"] == "board_started" }["session_id"] as Double).toLong()
        idleUntil { BoardSessionMgr.presentedSessionId.value == started }
        aliceSocket.close(1000, null)
        activity.pause().stop().destroy()
    }

    /** A group's board before anyone else joined: the server's refusal of its preparation is what the toast says. */
    @Test fun aGroupBoardBeforeAnyoneElseJoinedIsRefusedWithItsReason() {
        val alice = signIn("alice")
        val bob = contacts(alice).second
        val ops = appMakesOpsWith()
        // Alice is invited and has not answered; the app signs the roster with the invite in it.
        post("/group/add_member", bob + mapOf("group_id" to ops, "target_id" to alice.safeId))
        idleUntil { server.state.groups.groups[ops.toLong()]?.head != null }
        onMain { BoardSessionMgr.start(groupId = ops) }
        assertEquals("No target members", ToastController.messageFlow.value?.message)
    }

    /** Waits for the socket's next event of [type] (the event itself, however long the host takes, up to a minute as idleUntil). */
    private fun LinkedBlockingQueue<Map<*, *>>.next(type: String, end: Long = System.currentTimeMillis() + 60_000) =
        generateSequence { poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: throw AssertionError("no $type event within a minute") }
            .first { it["type"] == type }

    /** The screen's touch input: a finger dragged across Bob's board is one stroke, stored in the session. */
    @Test fun aFingerDraggedOnTheBoardScreenDrawsAStrokeIntoTheSession() {
        val alice = signIn("alice")
        val bob = contacts(alice).second
        onMain { BoardSessionMgr.start(peerId = alice.getValue("safe_id")) }
        val id = BoardSessionMgr.presentedSessionId.value!!
        // Signed in, the app shows the presented session over its tabs (RootContent's BOARD_SESSION overlay).
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Joined, the screen enables Clear.
        ui.waitUntil(15_000) { ui.onAllNodes(hasText("Clear") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        ui.onRoot().performTouchInput { swipe(center - Offset(80f, 0f), center + Offset(80f, 40f)) }
        idleUntil { ((post("/board/list_active", bob)["sessions"] as List<*>).single() as Map<*, *>)["stroke_count"] == 1.0 }
        // The app goes to the background again, as the other tests expect it.
        activity.pause().stop().destroy()
    }

    @Test fun socketInviteDecryptsTheInvitersStrokeAndAClearWaitsForConsent() {
        val (bob, id) = bobStartsWithAStroke()
        val vm = aliceAccepts(id)
        assertEquals(listOf("hello"), vm.strokes.value.map { it.text })
        val (bobSocket, bobEvents) = socket(bob)
        bobEvents.next("connected")
        vm.clearBoard()
        val request = bobEvents.next("board_clear_request")
        assertEquals(1, vm.strokes.value.size)
        bobSocket.send(gson.toJson(mapOf("type" to "board_clear_response", "session_id" to id,
            "request_id" to request["request_id"], "approve" to true)))
        idleUntil { vm.strokes.value.isEmpty() }
        bobSocket.close(1000, null)
    }

    /**
     * Bob verified Alice's first key (published outside the app); the server loses it and her app
     * publishes another, then invites him. His phone shows the invite only once he confirms her new
     * key in the verification prompt (VerifyAndHandleIncoming.kt).
     */
    @Test fun anInviteFromAKeyBobDidNotVerifyShowsOnlyOnceHeConfirmsIt() {
        val alice = signIn("alice")
        publishKey(alice)
        val bob = signIn("bob")
        post("/contact/add", bob + ("target_id" to alice.safeId))
        post("/contact/accept", alice + ("target_id" to bob.safeId))
        switchTo("bob")
        @Suppress("UNCHECKED_CAST")
        val first = IdentityPublicKey.fromMap(post("/my/key_status", alice)["key"] as Map<String, Any?>)!!
        onMain { verifyContact(AuthMgr.session!!, ContactsViewModel.DEFAULT, alice.safeId, first) {} }
        post("/stub/key_forget", mapOf("safe_id" to alice.safeId))
        switchTo("alice")
        onMain { BoardSessionMgr.start(peerId = bob.safeId) }
        val id = BoardSessionMgr.presentedSessionId.value!!
        switchTo("bob")
        idleUntil { CommunicationVerification.prompt.value?.peerID == alice.safeId }
        assertNull(BoardSessionMgr.incoming.value)
        onMain { CommunicationVerification.confirm() }
        invited(id)
    }

    @Test fun leavingEndsTheBoardAndItsHistoryCardOpensTheSnapshot() {
        val (bob, id) = bobStartsWithAStroke()
        val vm = aliceAccepts(id)
        onMain { vm.stop()?.join() }
        post("/board/leave", bob + ("session_id" to id))
        idleUntil { BoardSessionMgr.isSessionEnded(id) }
        val snapshot = onMain { BoardApi.snapshot(id) }
        assertEquals(listOf("hello"), (snapshot as ApiResult.Success).data.snapshot.strokes.map { it.text })
        // Bob's contact screen lists the board's snapshot page as a card, which opens the snapshot.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil(clock = true) { ui.onAllNodes(hasText("bob")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasText("bob")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasText("Whiteboard")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasText("Whiteboard")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasText("白板快照")).fetchSemanticsNodes().isNotEmpty() }
        activity.pause().stop().destroy()
    }

    /**
     * Bob's group board ends with its snapshot page in the group's history. Alice verified his key;
     * the server loses it and his new phone publishes another at the same version. The snapshot card
     * on the group screen then warns and stays shut (boardSnapshotGate run first,
     * ui2/SnapshotGateCoroutine.kt) until she verifies his new key.
     */
    @Test fun aSnapshotFromAChangedKeyIsRefusedWithItsWarningUntilTheKeyIsVerified() {
        val alice = signIn("alice")
        val bob = contacts(alice).second
        val ops = appMakesOpsWith(alice)
        // Bob's app signs the group's member list with Alice in it (GroupRosterAutoSigner).
        idleUntil(clock = true) {
            (server.state.groups.groups[ops.toLong()]?.head?.json?.get("members") as? List<*>).orEmpty()
                .any { (it as Map<*, *>)["safe_id"] == alice.safeId }
        }
        onMain { BoardSessionMgr.start(groupId = ops) }
        val id = BoardSessionMgr.presentedSessionId.value!!
        BoardSessionVM(id).apply { start() }.also { idleUntil { it.state.value == BoardSessionState.Joined } }
        val vm = aliceAccepts(id)
        onMain { vm.stop()?.join() }
        post("/board/leave", bob + ("session_id" to id))
        idleUntil { BoardSessionMgr.isSessionEnded(id) }
        @Suppress("UNCHECKED_CAST")
        fun bobsKey() = IdentityPublicKey.fromMap(post("/my/key_status", bob)["key"] as Map<String, Any?>)!!
        onMain { verifyContact(AuthMgr.session!!, ContactsViewModel.DEFAULT, bob.safeId, bobsKey()) {} }
        post("/stub/key_forget", mapOf("safe_id" to bob.safeId))
        publishKey(bob)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The contacts tab lists Bob's key as changed.
        idleUntil(clock = true) { ui.onAllNodes(hasText("Key changed")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasText("Groups")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasText("Ops")).fetchSemanticsNodes().isNotEmpty() }
        ui.onNode(hasText("Ops")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasText("Whiteboard")).fetchSemanticsNodes().isNotEmpty() }
        ToastController.currentMessage.value = null
        ui.onNode(hasText("Whiteboard")).performClick()
        idleUntil(clock = true) { ToastController.messageFlow.value != null }
        assertEquals(boardUiError("contact_key_anomaly").message, ToastController.messageFlow.value?.message)
        assertTrue(ui.onAllNodes(hasText("白板快照")).fetchSemanticsNodes().isEmpty())
        // Verified, his new key passes the gate: the card opens the snapshot.
        onMain { verifyContact(AuthMgr.session!!, ContactsViewModel.DEFAULT, bob.safeId, bobsKey()) {} }
        toastGone()
        ui.onNode(hasText("Whiteboard")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasText("白板快照")).fetchSemanticsNodes().isNotEmpty() }
        activity.pause().stop().destroy()
    }

    /** The snapshot screen's error panel (ui/ErrorPanel.kt showError): Retry only while the error is retryable. */
    @Test fun theSnapshotsErrorPanelOffersRetryOnlyWhileItCanHelp() {
        val (bob, id) = bobStartsWithAStroke()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().setContent { BoardSnapshotScreen(id) {} }
        // The board is live: its snapshot is not ready yet, which a retry may cure.
        idleUntil(clock = true) { ui.onAllNodes(hasText("Retry")).fetchSemanticsNodes().isNotEmpty() }
        // Ended and its snapshot deleted, the retry gets an error no retry cures: the panel drops its Retry.
        post("/board/leave", bob + ("session_id" to id))
        post("/board/snapshot_delete", bob + ("session_id" to id))
        ui.onNode(hasText("Retry")).performClick()
        idleUntil(clock = true) { ui.onAllNodes(hasText("Session not found")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, ui.onAllNodes(hasText("Retry")).fetchSemanticsNodes().size)
    }

    @Test fun draftSavedLocallyIsSharedIntoALiveSession() {
        val (alice, _) = contacts()
        onMain { BoardSessionMgr.createDraft() }
        val draft = BoardSessionMgr.presentedDraft.value!!
        val vm = BoardSessionVM(0, draft.draft, draft.ownerId, draft.env).apply { start() }
        vm.addText("drafted", Offset(5f, 5f), IntSize(100, 100))
        var shared: Long? = null
        vm.shareDraft(alice.getValue("safe_id"), null) { shared = it; BoardSessionMgr.finishDraftShare(it) }
        idleUntil { shared != null }
        // The shared draft is Bob's board now: he joins it.
        BoardSessionVM(shared!!).apply { start() }.also { idleUntil { it.state.value == BoardSessionState.Joined } }
        assertEquals(listOf("drafted"), aliceAccepts(shared!!).strokes.value.map { it.text })
    }

    @Test fun pushedInviteIsNotifiedAndItsTapOpensTheBoard() {
        val alice = signIn("alice")
        post("/push/reg", alice + mapOf("push_token" to "alice-phone", "platform" to "android"))
        val (_, id) = bobStartsWithAStroke(alice)
        // Another socket of Alice's takes (and acks) the invite, so only the push reaches the app.
        val (other, events) = socket(alice)
        other.send(gson.toJson(mapOf("type" to "ack", "ack_id" to events.next("board_started")["ack_id"])))
        other.close(1000, null)
        switchTo("alice")
        // Firebase hands a message on from its own worker thread.
        val fcm = Robolectric.buildService(FcmService::class.java).create().get()
        val push = server.drainPushes("alice-phone").single { it["action"] == "board_started" }
        Thread { fcm.onMessageReceived(RemoteMessage.Builder("alice-phone").setData(push).build()) }.start()
        idleUntil { BoardSessionMgr.incoming.value?.sessionId == id }
        // The app is in the background: the invite is a notification, and tapping it opens the board.
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(invite(id).contentIntent).savedIntent).setup()
        idleUntil { BoardSessionMgr.presentedSessionId.value == id }
    }

    @Test fun dismissingTheInviteNotificationDeclinesTheBoard() {
        val (bob, id) = bobStartsWithAStroke()
        switchTo("alice")
        invited(id)
        // In the background the socket invite is a notification too; swiping it away declines it.
        app.sendBroadcast(shadowOf(invite(id).deleteIntent).savedIntent)
        idleUntil { BoardSessionMgr.incoming.value == null && (post("/board/list_active", bob)["sessions"] as List<*>).isEmpty() }
    }
}
