/*
 * Runs one short nearby delivery window for a single event and one expected peer, over a LAN
 * transport and a Bluetooth transport. start arms both transports and a 30-second expiry. The
 * transports' peer-change callbacks recompute the active path into a StateFlow, and sendWhenReady
 * polls that path until a send succeeds, the window ends or sending is no longer allowed. Incoming
 * records from either transport are checked against the current event, owner and sender before
 * they reach onLocation. Every stop replaces the generation token, so pending waits, expiry
 * runnables and cancellation handlers can tell they belong to an older window and do nothing.
 */
package app.quabedex.findme

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.quabedex.services.Logger
import app.quabedex.services.SessionPinLock
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One exact-contact nearby transport owner.  LAN is preferred when both
 * transports have authenticated the expected peer; Bluetooth is the fallback.
 */
internal class LocationPeerTransport {

    private val lan = LocationLanTransport()
    private val bluetooth = LocationBluetoothTransport()

    /**
     * BACKEND means no nearby path is usable, and the path stays there until a transport has
     * authenticated the expected peer.
     */
    private val _path = MutableStateFlow(LocationTransportPath.BACKEND)
    val path: StateFlow<LocationTransportPath> = _path.asStateFlow()

    var onLocation: ((LiveLocation) -> Unit)? = null
    var onPathChanged: ((LocationTransportPath) -> Unit)? = null

    private var eventId: String = ""
    private var ownerId: String = ""
    /**
     * An empty value marks that no window is open, and refreshPath then always chooses BACKEND.
     */
    internal var expectedPeerId: String = ""
    /** Lifecycle generation; replaced on every stop so stale waiters and callbacks can detect it. */
    internal var generation: java.util.UUID = java.util.UUID.randomUUID()
        private set
    private val ui = Handler(Looper.getMainLooper())
    /**
     * Deadline on the elapsed-realtime clock. stop sets it to 0, so sendWhenReady returns null at
     * once afterwards.
     */
    private var expiresAt: Long = 0
    private var expiry: Runnable? = null

    init {
        lan.onPeersChanged = { refreshPath() }
        lan.onRecord = { bytes, from -> receive(bytes, from, LocationTransportPath.LAN) }
        bluetooth.onPeersChanged = { refreshPath() }
        bluetooth.onRecord = { bytes, from -> receive(bytes, from, LocationTransportPath.BLUETOOTH) }
    }

    /** Returns the nearby path of a completed send, or null when the window expires or sending is no longer allowed. */
    suspend fun sendWhenReady(record: ByteArray, maxWaitMs: Long = 2_000, allowed: () -> Boolean): LocationTransportPath? {
        val started = SystemClock.elapsedRealtime()
        val remaining = expiresAt - started
        // Nothing is sent when no window is open, the window has already run out, or the caller
        // allows no waiting time.
        if (maxWaitMs <= 0 || remaining <= 0 || eventId.isEmpty()) return null
        val token = generation
        // The wait is capped by the smaller of the caller's limit and the time left in the window.
        // For example, asking for 2000 ms with 800 ms left waits at most 800 ms.
        val result = withTimeoutOrNull(minOf(maxWaitMs, remaining)) {
            while (generation == token) {
                if (!allowed()) {
                    stop()
                    return@withTimeoutOrNull null
                }
                val active = this@LocationPeerTransport.path.value
                // The generation is checked again after the send, because a stop during the send
                // means this window no longer owns the result.
                if (active != LocationTransportPath.BACKEND && sendNow(record, active, allowed) && generation == token) {
                    return@withTimeoutOrNull active
                }
                delay(DISCOVERY_POLL_MS)
            }
            null
        }
        // Teardown happens only if the same window timed out. If the generation changed, a newer
        // start is running and must be left alone.
        if (result == null && generation == token) {
            Logger.info("Nearby delivery window expired; retaining backend copy", "LocationPeer")
            stop()
        }
        return result
    }

    fun start(context: Context, eventId: String, ownerId: String, expectedPeerId: String) {
        // Resetting first cancels the previous window's expiry and links before new state is set.
        stop()
        if (eventId.isBlank() || ownerId.isBlank() || expectedPeerId.isBlank()) return
        this.eventId = eventId
        this.ownerId = ownerId
        this.expectedPeerId = expectedPeerId
        expiresAt = SystemClock.elapsedRealtime() + TTL_MS
        val token = generation
        expiry = Runnable {
            if (generation == token) {
                Logger.info("Single-record nearby window expired; closing discovery and links", "LocationPeer")
                stop()
            }
        }
        // The runnable runs on the main looper. stop removes it, and its token check ignores it if
        // it fires after a restart.
        ui.postDelayed(expiry!!, TTL_MS)
        val appContext = context.applicationContext
        lan.start(appContext, eventId, expectedPeerId)
        bluetooth.start(appContext, eventId, expectedPeerId)
        refreshPath()
    }

    fun stop() {
        generation = java.util.UUID.randomUUID()
        expiresAt = 0
        expiry?.let(ui::removeCallbacks)
        expiry = null
        lan.stop()
        bluetooth.stop()
        eventId = ""
        ownerId = ""
        expectedPeerId = ""
        setPath(LocationTransportPath.BACKEND)
    }

    fun revoke(peerId: String) {
        // A revocation for any other peer leaves the current window running.
        if (expectedPeerId != peerId) return
        stop()
    }

    private fun receive(bytes: ByteArray, from: String, path: LocationTransportPath) {
        // Records that openSnapshot rejects are dropped, and accepted ones are stamped with the
        // transport that carried them.
        val location = LocationPeerProtocol.openSnapshot(bytes, eventId, ownerId, from) ?: return
        onLocation?.invoke(location.copy(transport = path))
    }

    private suspend fun sendNow(record: ByteArray, path: LocationTransportPath, allowed: () -> Boolean): Boolean {
        val token = generation
        return suspendCancellableCoroutine { cont ->
            // If the waiter is cancelled, tear the transport down unless a
            // newer generation has already started.
            cont.invokeOnCancellation { ui.post { if (generation == token) stop() } }
            // The isActive guard keeps a late or repeated completion from resuming the
            // continuation twice.
            val complete: (Boolean) -> Unit = { ok ->
                if (cont.isActive) cont.resume(ok)
            }
            // Evaluate and submit atomically under the session pin lock.
            if (cont.isActive) SessionPinLock.withLock {
                // allowed is checked again under the lock, since its answer may have changed after
                // the poll loop checked it.
                if (!allowed()) complete(false) else when (path) {
                    LocationTransportPath.LAN -> lan.send(record, expectedPeerId, complete)
                    LocationTransportPath.BLUETOOTH -> bluetooth.send(record, expectedPeerId, complete)
                    LocationTransportPath.BACKEND -> complete(false)
                }
            }
        }
    }

    private fun refreshPath() {
        val next = when {
            // LAN is tested first, so it wins whenever both transports have authenticated the
            // peer.
            expectedPeerId.isNotEmpty() && lan.authenticatedPeers().contains(expectedPeerId) -> LocationTransportPath.LAN
            expectedPeerId.isNotEmpty() && bluetooth.authenticatedPeers().contains(expectedPeerId) -> LocationTransportPath.BLUETOOTH
            else -> LocationTransportPath.BACKEND
        }
        setPath(next)
    }

    private fun setPath(next: LocationTransportPath) {
        // The callback fires only on a real change, so peer updates with the same outcome stay
        // silent.
        if (_path.value == next) return
        _path.value = next
        onPathChanged?.invoke(next)
    }

    companion object {
        private const val TTL_MS = 30_000L
        private const val DISCOVERY_POLL_MS = 100L
    }
}
