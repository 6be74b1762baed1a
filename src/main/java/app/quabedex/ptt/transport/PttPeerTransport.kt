/*
 * Runs the LAN and Bluetooth transports side by side for one session and publishes which path
 * outgoing audio should use. Every peer-set change triggers refreshPath, which picks LAN or
 * Bluetooth only when that link has authenticated every expected peer, and WSS otherwise. Received
 * records are checked against the session, sender, epoch and a replay window before being emitted
 * on frames. Session fields and the replay window are shared across callbacks and guarded by lock.
 */
package app.quabedex.ptt.transport

import android.content.Context
import app.quabedex.ptt.PttFrameCodec
import app.quabedex.ptt.PttSessionKeyStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Local-first PTT transport facade.
 *
 * Prefers the LAN path when every expected peer is authenticated there, then Bluetooth,
 * and otherwise falls back to the WebSocket relay (WSS).
 */
object PttPeerTransport {
    enum class Path { LAN, BLUETOOTH, WSS }

    private val lan = PttLanTransport()
    private val bluetooth = PttBluetoothTransport()

    private val _path = MutableStateFlow(Path.WSS)
    val path: StateFlow<Path> = _path.asStateFlow()

    /**
     * tryEmit never suspends, so once 64 buffered frames are waiting on a slow subscriber, further
     * frames are dropped.
     */
    private val _frames = MutableSharedFlow<ByteArray>(extraBufferCapacity = 64)
    val frames: SharedFlow<ByteArray> = _frames.asSharedFlow()

    private val lock = Any()
    private var sessionId: Long = 0
    private var keyEpoch: Long = 0
    private var expectedPeerIds: Set<String> = emptySet()
    /**
     * The deque holds replay keys in arrival order for eviction, and the set gives constant-time
     * duplicate checks.
     */
    private val seenFrames = ArrayDeque<String>()
    private val seenFrameSet = linkedSetOf<String>()

    init {
        lan.onPeersChanged = { refreshPath() }
        lan.onAudio = { frame, peerId -> receive(frame, peerId) }
        bluetooth.onPeersChanged = { refreshPath() }
        bluetooth.onAudio = { frame, peerId -> receive(frame, peerId) }
    }

    fun send(upFrame: ByteArray): Boolean {
        // A false result covers both no active session and a key epoch that has changed since
        // start.
        val active = synchronized(lock) {
            sessionId > 0L && PttSessionKeyStore.snapshot(sessionId)?.epoch == keyEpoch
        }
        if (!active) return false
        val record = PttPeerProtocol.audioRecord(upFrame) ?: return false
        return when (_path.value) {
            Path.LAN -> { lan.send(record); true }
            Path.BLUETOOTH -> { bluetooth.send(record); true }
            // A false result tells the caller that this frame was not sent locally.
            Path.WSS -> false
        }
    }

    fun start(context: Context, sessionId: Long, expectedPeerIds: Set<String>) {
        stop()
        // If there is no token or key snapshot, the transport stays stopped on WSS.
        val token = PttPeerProtocol.sessionToken(sessionId) ?: return
        val snapshot = PttSessionKeyStore.snapshot(sessionId) ?: return
        synchronized(lock) {
            this.sessionId = sessionId
            this.keyEpoch = snapshot.epoch
            this.expectedPeerIds = expectedPeerIds
        }
        // The application context is passed, so the long-lived transports do not hold the caller's
        // context.
        lan.start(context.applicationContext, sessionId, token, snapshot.epoch, expectedPeerIds)
        bluetooth.start(context.applicationContext, sessionId, token, snapshot.epoch, expectedPeerIds)
        refreshPath()
    }

    fun stop() {
        lan.stop(); bluetooth.stop()
        synchronized(lock) { sessionId = 0L; keyEpoch = 0L; expectedPeerIds = emptySet(); seenFrames.clear(); seenFrameSet.clear() }
        _path.value = Path.WSS
    }

    fun updateExpectedPeers(peerIds: Set<String>) {
        synchronized(lock) { expectedPeerIds = peerIds }
        lan.updateExpectedPeers(peerIds)
        bluetooth.updateExpectedPeers(peerIds)
        refreshPath()
    }

    private fun refreshPath() {
        val expected = synchronized(lock) { expectedPeerIds }
        val preferred = when {
            // With an empty expected set, the path is always WSS. For example, with expected
            // {a,b}, LAN peers {a} and Bluetooth peers {a,b,c}, the result is BLUETOOTH.
            expected.isNotEmpty() && lan.authenticatedPeers().containsAll(expected) -> Path.LAN
            expected.isNotEmpty() && bluetooth.authenticatedPeers().containsAll(expected) -> Path.BLUETOOTH
            else -> Path.WSS
        }
        _path.value = preferred
    }

    private fun receive(record: ByteArray, peerSafeId: String) {
        val frame = PttFrameCodec.decodeSealedDown(record) ?: return
        val replayKey = "$peerSafeId:${frame.seq}"
        synchronized(lock) {
            // A frame must belong to the current session and claim the same speaker as the peer
            // that delivered it.
            if (frame.sessionId != sessionId || frame.speakerSafeId != peerSafeId) return
            if (peerSafeId !in expectedPeerIds || frame.keyEpoch != keyEpoch) return
            val snapshot = PttSessionKeyStore.snapshot(sessionId) ?: return
            if (snapshot.epoch != keyEpoch) return
            // Drop replays; remember the last 512 frame keys.
            if (!seenFrameSet.add(replayKey)) return
            seenFrames.addLast(replayKey)
            // After 513 distinct keys, the oldest is evicted from both structures, so the set
            // tracks the latest 512.
            if (seenFrames.size > 512) seenFrameSet.remove(seenFrames.removeFirst())
        }
        // Emitting happens outside the lock so subscribers never run while it is held.
        _frames.tryEmit(record)
    }
}
