package app.quabedex.ptt

import app.quabedex.StubHostTest
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.verifyContact
import app.quabedex.pages.ToastController
import app.quabedex.models.User
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.FcmService
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import kotlin.concurrent.thread
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubState

/**
 * Push-to-talk between two accounts of the stub server: Alice starts a session in the app, then the
 * app signs in as Bob, whose socket or push delivers the invite.
 */
class PttSessionFlowTest : StubHostTest() {
    private lateinit var alice: Map<String, String>
    private lateinit var bob: Map<String, String>

    @Before fun contacts() {
        alice = signIn("alice")
        bob = signIn("bob")
        post("/contact/add", alice + ("target_id" to bob["safe_id"]))
        post("/contact/accept", bob + ("target_id" to alice["safe_id"]))
    }

    /** The app signs in; done once its identity key is published and its socket is up. */
    private fun appAs(account: Map<String, String>) {
        val id = account.getValue("safe_id")
        AuthMgr.login(User(id, id), account.getValue("token"), AuthMgr.beginLogin())
        idleUntil { WsClient.state.value == WsState.CONNECTED && server.state.accounts[id]?.key != null }
    }

    /**
     * Alice starts a session with Bob (offline) and encodes two frames as its speaker; returns the
     * session id, its key and the frames. The app then signs in as Bob over her account.
     */
    private fun aliceStarts(): Triple<Long, ByteArray, List<ByteArray>> {
        appAs(bob)
        appAs(alice)
        idleUntil { !server.state.isOnline(bob.getValue("safe_id")) }
        onMain { PttSessionMgr.start(toUserId = bob["safe_id"]) }
        val id = PttSessionMgr.presentedSessionId.value!!
        val key = PttSessionKeyStore.key(id)!!
        val frames = OpusEncoder().use { encoder ->
            (0..1).map { PttFrameCodec.encodeUp(id, it, encoder.encode(ShortArray(320) { i -> (6000 * sin(i / 5.0)).toInt().toShort() })!!)!! }
        }
        return Triple(id, key, frames)
    }

    /** Bob's socket rings him: the invite shows and the incoming service is started. */
    private fun ringBob(id: Long) {
        appAs(bob)
        idleUntil { PttSessionMgr.incoming.value?.sessionId == id }
        assertTrue(ringStarted())
    }

    private fun ringStarted() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .any { it.component?.className == PttIncomingService::class.java.name }

    /**
     * Alice's first phone published her key and bob verified it on her contact page; then the
     * server lost it and her new phone (the app) published another at the same version and called
     * bob. Bob's phone holds the call as unverified, without a ring; the card's Verify asks him to
     * confirm her new key. Returns the session id.
     */
    private fun heldCallFromANewKey(): Long {
        publishKey(alice)
        appAs(bob)
        @Suppress("UNCHECKED_CAST")
        val first = IdentityPublicKey.fromMap(post("/my/key_status", alice)["key"] as Map<String, Any?>)!!
        onMain { verifyContact(AuthMgr.session!!, ContactsViewModel.DEFAULT, alice.getValue("safe_id"), first) {} }
        post("/stub/key_forget", mapOf("safe_id" to alice["safe_id"]))
        val id = aliceStarts().first
        appAs(bob)
        idleUntil { PttSessionMgr.unverifiedIncoming.value?.sessionId == id }
        assertNull(PttSessionMgr.incoming.value)
        assertFalse(ringStarted())
        PttSessionMgr.verifyUnverifiedIncoming()
        idleUntil { CommunicationVerification.prompt.value?.peerID == alice["safe_id"] }
        return id
    }

    @Test fun callFromAKeyBobDidNotVerifyRingsOnlyOnceHeConfirmsIt() {
        val id = heldCallFromANewKey()
        onMain { CommunicationVerification.confirm() }
        idleUntil { PttSessionMgr.incoming.value?.sessionId == id }
        assertNull(PttSessionMgr.unverifiedIncoming.value)
        assertTrue(ringStarted())
    }

    @Test fun cancellingTheNewKeysVerificationDeclinesTheCall() {
        val id = heldCallFromANewKey()
        CommunicationVerification.cancel()
        idleUntil { PttSessionMgr.isSessionEnded(id) && PttSessionMgr.unverifiedIncoming.value == null }
        assertNull(PttSessionMgr.incoming.value)
        assertEquals(emptyList<Any>(), post("/ptt/list_active", alice)["sessions"])
    }

    @Test fun bobJoinsHearsAliceAndLeavingEndsTheSession() {
        val (id, key, frames) = aliceStarts()
        ringBob(id)
        assertTrue(onMain { PttSessionMgr.join(id) } is ApiResult.Success)
        assertArrayEquals(key, PttSessionKeyStore.key(id))

        // Alice speaks on her own socket; the server relays her frames to Bob's.
        val heard = mutableListOf<ByteArray>()
        val listen = CoroutineScope(Dispatchers.Main.immediate).launch { WsClient.pttBinaryFrames.collect { heard += it } }
        val aliceSocket = object : WebSocketClient(URI(server.wsUrl), mapOf("Authorization" to "Bearer ${alice["safe_id"]}:${alice["token"]}")) {
            override fun onOpen(handshake: ServerHandshake?) = Unit
            override fun onMessage(message: String?) = Unit
            override fun onClose(code: Int, reason: String?, remote: Boolean) = Unit
            override fun onError(ex: Exception?) = Unit
        }
        assertTrue(aliceSocket.connectBlocking())
        post("/ptt/speak_start", alice + mapOf("session_id" to id, "key_epoch" to 1))
        frames.forEach(aliceSocket::send)
        idleUntil { heard.size == 2 }
        val mixer = PttMixer().apply { setKeyEpoch(1) }
        heard.forEach { assertEquals(alice["safe_id"], ingestPttFrame(it, id, mixer)!!.speakerSafeId) }
        assertTrue(mixer.popMixedFrame()!!.any { it.toInt() != 0 })
        listen.cancel()
        aliceSocket.closeBlocking()

        // Bob leaves, then Alice: the session ends and Bob's manager records it.
        assertTrue(onMain { PttApi.leave(id) } is ApiResult.Success)
        post("/ptt/leave", alice + ("session_id" to id))
        idleUntil { PttSessionMgr.isSessionEnded(id) }
    }

    @Test fun dismissingTheRingingInviteDeclinesAndEndsIt() {
        ringBob(aliceStarts().first)
        PttSessionMgr.dismissIncoming()
        idleUntil { PttSessionMgr.incoming.value == null }
        assertEquals(emptyList<Any>(), post("/ptt/list_active", alice)["sessions"])
    }

    /**
     * The server created Alice's session but answered her start with ptt_key_pending and the id it
     * created (a go-between turns the stub's answer into that): the app leaves the session again.
     */
    @Test fun aSessionCreatedDespiteAFailedStartIsLeftAgain() {
        appAs(bob)
        appAs(alice)
        val between = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val forwarded = Request.Builder().url(server.apiUrl + ex.requestURI).post(ex.requestBody.readBytes().toRequestBody())
                ex.requestHeaders.forEach { (name, values) -> if (name != "Host" && name != "Content-length") values.forEach { forwarded.header(name, it) } }
                var answer = http.newCall(forwarded.build()).execute().use { it.body!!.bytes() }
                if (ex.requestURI.path == "/ptt/start") answer = gson.toJson(mapOf("_res" to "err", "code" to "ptt_key_pending",
                    "created_session_id" to gson.fromJson(String(answer), Map::class.java)["session_id"])).toByteArray()
                ex.sendResponseHeaders(200, answer.size.toLong())
                ex.responseBody.use { it.write(answer) }
            }
            start()
        }
        System.setProperty("yino.server", "http://127.0.0.1:${between.address.port}")
        onMain { PttSessionMgr.start(toUserId = bob["safe_id"]) }
        between.stop(0)
        assertNull(PttSessionMgr.presentedSessionId.value)
        assertEquals(pttStartErrorText("e2ee_unavailable"), ToastController.messageFlow.value?.message)
        assertEquals(emptyList<Any>(), post("/ptt/list_active", bob)["sessions"])
    }

    @Test fun pushedInviteRingsThroughTheDeliveryJob() {
        post("/push/reg", bob + mapOf("push_token" to "bob-phone", "platform" to "android"))
        val id = aliceStarts().first
        val push = server.drainPushes("bob-phone").single { it["action"] == "ptt_session_started" }
        // Another device of Bob's took the socket delivery, so only the push can ring this one.
        server.state.fromSocket(object : StubState.Peer {
            override val safeId = bob.getValue("safe_id")
            override fun sendText(text: String) = Unit
            override fun sendBytes(bytes: ByteArray) = Unit
        }, mapOf("type" to "ack", "ack_id" to push["ack_id"]))
        appAs(bob)
        val fcm = Robolectric.buildService(FcmService::class.java).create().get()
        // Firebase hands data messages over on a worker thread.
        thread { fcm.onMessageReceived(RemoteMessage.Builder("bob-phone").setData(push).build()) }
        idleUntil { PttSessionMgr.incoming.value?.sessionId == id }
    }
}
