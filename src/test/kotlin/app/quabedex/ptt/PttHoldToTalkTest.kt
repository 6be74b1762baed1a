/*
 * Runs a full push-to-talk round on the stub server. Alice and bob become contacts, the app signs
 * in as bob and then as alice, starts a session with bob and joins it through PttSessionVM, while
 * bob joins on the server and listens on a raw socket. Pressing makes the shadowed microphone's
 * 440 Hz tone reach bob's socket as sealed binary frames; three of them must open with the
 * session's key epoch, name alice as speaker and mix to non-silent audio. Releasing returns to
 * Joined with no active speakers.
 */
package app.quabedex.ptt

import android.Manifest
import app.quabedex.StubHostTest
import app.quabedex.models.User
import app.quabedex.services.AuthMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sin
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** Hold to talk: the session view model records through the real engine, encodes and sends sealed frames. */
class PttHoldToTalkTest : StubHostTest() {
    /**
     * Logs the app in and idles until its socket is connected and the server holds a key for that
     * account, so calling it for bob first leaves his key published before the app switches to
     * alice.
     */
    private fun appAs(account: Map<String, String>) {
        val id = account.getValue("safe_id")
        AuthMgr.login(User(id, id), account.getValue("token"), AuthMgr.beginLogin())
        idleUntil { WsClient.state.value == WsState.CONNECTED && server.state.accounts[id]?.key != null }
    }

    @Test fun holdingSendsTheMicrophoneToTheOtherMember() {
        val alice = signIn("alice")
        val bob = signIn("bob")
        post("/contact/add", alice + ("target_id" to bob.safeId))
        post("/contact/accept", bob + ("target_id" to alice.safeId))
        appAs(bob)
        appAs(alice)
        // The session id that start presents is used both for bob's server-side join and for the
        // view model.
        onMain { PttSessionMgr.start(toUserId = bob.safeId) }
        val id = PttSessionMgr.presentedSessionId.value!!

        // Bob joins on the server and listens on his own socket.
        post("/ptt/join", bob + ("session_id" to id))
        val heard = CopyOnWriteArrayList<ByteArray>()
        // The header has the form Bearer safe_id:token; only binary messages are kept, each copied
        // out of its buffer.
        val bobSocket = object : WebSocketClient(URI(server.wsUrl), mapOf("Authorization" to "Bearer ${bob.safeId}:${bob["token"]}")) {
            override fun onOpen(handshake: ServerHandshake?) = Unit
            override fun onMessage(message: String?) = Unit
            override fun onMessage(bytes: ByteBuffer) { heard += ByteArray(bytes.remaining()).also(bytes::get) }
            override fun onClose(code: Int, reason: String?, remote: Boolean) = Unit
            override fun onError(ex: Exception?) = Unit
        }
        assertTrue(bobSocket.connectBlocking())

        // The microphone hears a 440 Hz tone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // t counts samples across reads, so the tone stays continuous from one buffer to the next.
        var t = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                    for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * sin(2 * Math.PI * 440 * t++ / 16000)).toInt().toShort()
                    return sizeInShorts
                }
            }
        }
        val vm = PttSessionVM(id)
        vm.start(app)
        idleUntil { vm.state.value == PttSessionState.Joined }
        // No frame reaches bob while he is only joined and nobody has pressed.
        assertTrue(heard.isEmpty())

        vm.press()
        // The wait needs both the Speaking state and at least three frames heard by bob; after it,
        // activeSpeakers must hold alice alone.
        idleUntil { vm.state.value == PttSessionState.Speaking && heard.size >= 3 }
        assertEquals(setOf(alice.safeId), vm.activeSpeakers.value)
        // A separate mixer set to the key store's current epoch for this session opens the
        // captured frames, and ingestPttFrame must attribute each frame to alice.
        val mixer = PttMixer().apply { setKeyEpoch(PttSessionKeyStore.snapshot(id)!!.epoch) }
        heard.take(3).forEach { assertEquals(alice.safeId, ingestPttFrame(it, id, mixer)!!.speakerSafeId) }
        // At least one non-zero sample shows that the decoded tone reached the mix.
        assertTrue(mixer.popMixedFrame()!!.any { it.toInt() != 0 })

        vm.release()
        // After release, the state must return to Joined and the speaker set must empty before the
        // view model stops and the socket closes.
        idleUntil { vm.state.value == PttSessionState.Joined && vm.activeSpeakers.value.isEmpty() }
        vm.stop()
        bobSocket.closeBlocking()
    }
}
