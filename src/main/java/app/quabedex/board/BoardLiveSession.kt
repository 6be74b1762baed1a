/*
 * Runs one live end-to-end-encrypted board session: it delivers incoming socket events or buffers
 * them, decrypts and applies remote strokes, and encrypts and sends pending local strokes under
 * the current send epoch. BoardKeyFlow tracks key epochs, and its ready callback clears the send
 * block, drains the buffer and flushes. Nothing is delivered or sent until joined() succeeds.
 * Before then, and while the `syncing` recovery job runs, events go into BoardEventBuffer. A
 * retired buffer means events were lost, so `recover` must rebuild the session. The `seen` and
 * `queued` id sets, `clearedAt` and the two block flags are shared by every path.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.PageBindingClock
import app.quabedex.services.ApiResult
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Upper bound on `seen`: when a 2,001st id is added, remember() evicts the oldest one.
 */
private const val MAX_LIVE_E2EE_EVENT_IDS = 2_000

/**
 * Every effect on the canvas, network and server goes through these callbacks. fetchKeys, encrypt,
 * decrypt and timestamp default to BoardApi, BoardCrypto and PageBindingClock, so they can be
 * replaced independently.
 */
class BoardLiveSession(
    private val sessionId: Long,
    private val scope: CoroutineScope,
    private val current: () -> Boolean,
    private val now: () -> Long,
    private val receipts: BoardStrokeReceipts,
    private val visible: () -> List<BoardStroke>,
    private val replace: (List<BoardStroke>, List<BoardMember>) -> Unit,
    private val apply: (BoardStroke) -> Unit,
    private val clear: (Map<String, Any?>, List<BoardStroke>) -> Unit,
    private val send: (Map<String, Any?>) -> Boolean,
    private val recover: suspend ((BoardKeyMetadata, BoardKeyControl) -> Unit) -> ApiResult<BoardJoinResponse>,
    private val changed: (ApiResult.Error?) -> Unit,
    private val expireJoin: () -> Unit,
    private val replay: (List<BoardStroke>) -> List<BoardStroke>,
    private val retryChanged: (Boolean) -> Unit = {},
    private val fetchKeys: suspend (BoardKeyEpoch, Long, () -> Boolean, (BoardKeyMetadata, BoardKeyControl) -> Unit, () -> Boolean) -> ApiResult<*> =
        { epoch, deadline, current, observe, retryAllowed ->
            BoardApi.refreshKeys(sessionId, epoch, deadline, current, observe, retryAllowed)
        },
    private val encrypt: (BoardStroke, ByteArray, String) -> Map<String, Any?>? =
        { stroke, key, context -> BoardCrypto.encryptStroke(stroke, key, context, false) },
    private val decrypt: ((Map<String, Any?>, BoardSessionKeyStore.Snapshot) -> BoardStroke?) =
        { envelope, snapshot ->
            BoardCrypto.decryptStroke(
                envelope,
                sessionId,
                snapshot = snapshot,
            )
        },
    private val timestamp: () -> Long = { PageBindingClock.sendNow() },
) {
    // Set by observe() or joined(). Most public entry points do nothing while it is false.
    @get:JvmName("isActive")
    var active = false
        private set
    // Stays false until the first joined() call, so receive() buffers every event before that.
    private var joined = false
    // Set when recovery starts. It is cleared only when a recovery succeeds, or by retry() or
    // resumeAfterCloseFailure(), which keeps reconnected() from starting overlapping or repeated
    // recoveries after a failure.
    private var recoveryBlocked = false
    // Set after a key rejection, a disconnect or a failed send. flush() stays idle until the key
    // flow's ready callback clears it.
    private var sendingBlocked = false
    // Timestamp of the newest clear that has been applied. Strokes created strictly before it are
    // dropped.
    private var clearedAt: Long? = null
    private var stopped = false
    private var syncing: Job? = null
    private val queue = BoardEventBuffer()
    // Ids already applied, dropped or cleared, in insertion order so the oldest can be evicted.
    private val seen = LinkedHashSet<String>()
    // Stroke ids sitting in the buffer, so that a live copy of a buffered stroke is skipped.
    private val queued = LinkedHashSet<String>()
    private val gson: Gson = Gson()
    // Owner captured at construction and replaced on join. _current() compares it with the store
    // on every call.
    private var keyOwner: BoardSessionKeyStore.Snapshot? = BoardSessionKeyStore.snapshot(sessionId)

    internal val flow = BoardKeyFlow(
        scope,
        ::_current,
        now,
        fetchKeys,
        { error: ApiResult.Error? ->
            if (flowTerminal()) {
                // A terminal key state never becomes ready, so buffered events are discarded.
                // Retiring the buffer also makes retry() go through full recovery.
                queue.retire()
                queued.clear()
            }
            changed(error)
        },
        {
            // Keys are ready. Buffered events are delivered with keysReady = true, so a stroke
            // still in a future epoch fails instead of being buffered again, and then pending
            // strokes are sent.
            sendingBlocked = false
            drainBuffered(true)
            flush()
        },
        expireJoin,
        retryChanged,
        keyOwner?.activity ?: BoardKeyEpoch(),
    )

    var closing = false

    val recovering: Job? get() = syncing
    fun legacyEvents(): List<BoardEventBuffer.Event> = queue.take()
    fun live(): Boolean = _current() && flow.live()

    // Also true when no send epoch exists (send == 0) or when receipts still report pending
    // strokes.
    fun needsDraft(): Boolean = active && (syncing != null || flow.state.snapshot().send == 0L ||
        receipts.pending(visible(), true).isNotEmpty())

    fun observe(metadata: BoardKeyMetadata, control: BoardKeyControl) {
        active = true
        flow.observe(metadata, control)
    }

    fun receive(kind: BoardEventBuffer.Kind, data: Map<String, Any?>) {
        // Events for another session, or arriving after the key owner changed, are ignored.
        if (data.integer("session_id") != sessionId || !_current()) return
        if (kind == BoardEventBuffer.Kind.KEY) {
            try {
                flow.control(
                    BoardKeyControl.event(gson.toJsonTree(data).asJsonObject, sessionId),
                    now(),
                )
                // Keys are refetched here only outside recovery, because recovery runs its own key
                // exchange.
                if (joined && active && syncing == null) flow.refresh()
            } catch (e: E2EEEnvelopeException) {
                fail("invalid_e2ee_envelope")
            }
        }
        // Key events fall through as well: deliver() ignores them, but the buffering path still
        // records them.
        if (joined && syncing == null && !closing) {
            if (active && live()) deliver(BoardEventBuffer.Event(kind, data, null), keysReady = false)
        } else {
            // Before the first join, during recovery or while closing, the event waits in the
            // buffer.
            enqueueKeyedEvent(kind, data)
        }
    }

    fun rejected(data: Map<String, Any?>): Boolean {
        if (!active || !live()) return false
        if (data.integer("session_id") != sessionId) return false
        val id = data.boardString("stroke_id") ?: return false
        val code = data.boardString("code") ?: return false
        // Only the three key-related codes count, and only when receipts.mark accepts the stroke
        // id. Anything else returns false so the caller handles it.
        if (code !in setOf(
                "board_key_pending",
                "board_key_epoch_mismatch",
                "board_upgrade_required",
            ) ||
            !receipts.mark(id, true)
        ) return false
        // Sending stops so that no stroke goes out under the stale epoch until the key flow
        // reports ready.
        sendingBlocked = true
        if (code == "board_upgrade_required") {
            fail(code)
        } else {
            flow.refresh()
        }
        return true
    }

    fun end(data: Map<String, Any?>) {
        if (data.integer("session_id") != sessionId) return
        val code = boardEndedCode(data)
        // The server's reason travels as the error detail `key_excluded_reason`.
        flow.fail(ApiResult.Error(code, code, mapOf("key_excluded_reason" to data["reason"])))
    }

    fun disconnected() {
        if (!active) return
        sendingBlocked = true
        // A disconnect is reported without failing the key flow, so recovery is still possible.
        notifyError("network_error")
    }

    fun reconnected() {
        if (active && joined && !recoveryBlocked) startRecovery()
    }

    fun retain(stroke: BoardStroke): BoardStroke? {
        if (!active || closing) return null
        // A stroke without a timestamp is stamped when it is retained, so it carries a time like
        // remote strokes do.
        val retained = if (stroke.ts == null) stroke.copy(ts = timestamp()) else stroke
        return if (receipts.retain(retained)) {
            retained
        } else {
            // When receipts refuse the stroke, it is discarded and reported with this code.
            notifyError("final_canvas_too_large")
            null
        }
    }

    fun retry() {
        if (!active || !flow.canRetry()) return
        // A retired buffer has lost events, so only a full recover can restore state. Otherwise
        // refetching keys is enough.
        if (queue.retired || recoveryBlocked) {
            recoveryBlocked = false
            startRecovery()
        } else {
            flow.refresh()
        }
    }

    fun resumeAfterCloseFailure() {
        closing = false
        if (queue.retired) {
            recoveryBlocked = false
            startRecovery()
        } else {
            // The buffer survived the failed close, so its events are delivered and pending
            // strokes are sent.
            drainBuffered()
            flush()
        }
    }

    fun fail(code: String) {
        flow.fail(ApiResult.Error(code, code))
    }

    fun flush() {
        if (!active || !joined || closing || syncing != null || sendingBlocked || !live()) return
        for (stroke in receipts.pending(visible())) {
            // Checked before each stroke because a send can fail or the epoch can reset. Stopping
            // at the first failure keeps strokes in order.
            if (!live() || flow.state.snapshot().send == 0L || !sendStroke(stroke)) return
        }
    }

    fun joined(response: BoardJoinResponse): Boolean {
        // A response without keys is accepted only for a fresh session (inactive, floor 0, buffer
        // not retired). In that case the session is marked joined, but false is returned. In any
        // other case the session fails.
        val activity = response.keys ?: if (!active && flow.state.snapshot().floor == 0L &&
            !queue.retired
        ) {
            joined = true
            return false
        } else {
            fail("invalid_e2ee_envelope")
            return false
        }
        if (!live()) return false
        val snapshot = BoardSessionKeyStore.snapshot(sessionId)
        // The store's current owner must match the response's keys, otherwise the response belongs
        // to a replaced owner and is ignored.
        if (snapshot == null || !snapshot.sameOwner(activity.snapshot)) return false
        keyOwner = activity.snapshot
        active = true
        joined = true
        // The boundary is the newest timestamp among clear strokes. With clears at 100 and 250 and
        // clearedAt at 300, clearedAt stays 300, but receipts are still cleared before 250.
        val boundary = response.strokes
            .filter { it.tool == BoardTool.CLEAR.value }
            .mapNotNull { it.ts }
            .maxOrNull()
        if (boundary != null) {
            clearedAt = maxOf(clearedAt ?: boundary, boundary)
            receipts.clearBefore(boundary)
        }
        val replayed = replay(response.strokes)
        // Every server stroke is remembered so that a live copy of it arriving later is skipped.
        response.strokes.forEach { remember(it.id) }
        replace(receipts.merge(replayed, visible()), response.members)
        flow.joined(activity)
        // During recovery, this drain is skipped because syncing is still set. The recovery job
        // drains after it finishes.
        if (queue.retired) startRecovery() else {
            drainBuffered()
            flush()
        }
        return true
    }

    fun stop() {
        stopped = true
        // Retiring the buffer and clearing the sets means nothing queued before stop() is ever
        // delivered.
        syncing?.cancel(null)
        flow.stop()
        queue.retire()
        queued.clear()
        seen.clear()
    }

    // True while the host still reports this session as current and the key owner has not changed.
    private fun _current(): Boolean {
        if (stopped || !current()) return false
        // With no owner captured yet, current() alone decides.
        val owner = keyOwner ?: return true
        val snapshot = BoardSessionKeyStore.snapshot(sessionId)
        return snapshot != null && snapshot.sameOwner(owner)
    }

    private fun flowTerminal(): Boolean = flow.state.snapshot().terminal

    private fun startRecovery() {
        if (closing || syncing != null || recoveryBlocked || !live()) return
        // The flag is set and the buffer reset before launching, so events arriving during
        // recovery are collected fresh and a second call returns early.
        recoveryBlocked = true
        queue.reset()
        queued.clear()
        // The LAZY start ensures syncing is assigned before the body can run, because the body's
        // finally block clears it.
        syncing = scope.launch(start = CoroutineStart.LAZY) {
            try {
                // Recovery waits for any key fetch that is already running.
                flow.inFlight?.join()
                if (!live()) return@launch
                // recover is given observe, so key metadata arriving during recovery activates the
                // session.
                when (val result = recover(::observe)) {
                    is ApiResult.Success -> {
                        if (live()) {
                            // The session began closing during recovery, so the buffered events
                            // are dropped.
                            if (closing) {
                                queue.retire()
                                queued.clear()
                            } else if (result.data.keys != null && !queue.retired) {
                                joined(result.data)
                                recoveryBlocked = false
                            } else {
                                fail("invalid_e2ee_envelope")
                            }
                        }
                    }

                    is ApiResult.Error -> {
                        if (live()) {
                            // The buffer is retired and recoveryBlocked stays set, so only retry()
                            // or resumeAfterCloseFailure() starts another attempt.
                            queue.retire()
                            flow.fail(result)
                        }
                    }
                }
            } finally {
                // Cleared on every exit, including cancellation by stop().
                syncing = null
            }
            // Runs only after a successful join, which cleared recoveryBlocked.
            if (live() && !recoveryBlocked) {
                drainBuffered()
                flush()
            }
        }
        syncing?.start()
    }

    private fun enqueueKeyedEvent(kind: BoardEventBuffer.Kind, data: Map<String, Any?>) {
        // If the buffer refuses the event, what it already held cannot be trusted, so state is
        // rebuilt from the server.
        if (queue.push(kind, data, now())) {
            data.boardMap("stroke")?.boardString("id")?.let(queued::add)
        } else {
            queued.clear()
            if (joined && active) startRecovery()
        }
    }

    private fun drainBuffered(keysReady: Boolean = false) {
        if (!joined || syncing != null || closing || !live() || queue.retired) return
        // take() empties the buffer, and queued is cleared to match.
        val buffered = queue.take()
        queued.clear()
        for (event in buffered) {
            if (live()) deliver(event, keysReady)
        }
    }

    private fun deliver(event: BoardEventBuffer.Event, keysReady: Boolean) {
        if (!live()) return
        when (event.kind) {
            // Key events were already applied in receive().
            BoardEventBuffer.Kind.KEY -> Unit
            BoardEventBuffer.Kind.END -> end(event.data)

            BoardEventBuffer.Kind.CLEAR -> {
                val id = event.data.boardString("clear_id")?.takeIf(String::isNotBlank)
                val boundary = event.data.integer("ts")?.takeIf { it >= 0 }
                if (id == null || boundary == null) {
                    fail("invalid_e2ee_envelope")
                    return
                }
                // A duplicate clear, or one older than the newest applied clear, is ignored.
                if (id in seen || (clearedAt != null && boundary < clearedAt!!)) return
                clearedAt = boundary
                receipts.clearBefore(boundary)
                remember(id)
                // Buffered events predate this clear. They are discarded, and their stroke ids are
                // remembered so that later copies are skipped.
                queue.take().forEach { pending ->
                    pending.data.boardMap("stroke")?.boardString("id")?.let(::remember)
                }
                queued.clear()
                clear(event.data, receipts.pending(visible(), true))
            }

            else -> {
                val envelope = event.data.boardMap("stroke")
                val strokeId = envelope?.boardString("id")
                val createdAt = envelope?.integer("ts")?.takeIf { it >= 0 }
                if (envelope == null || strokeId == null || createdAt == null) {
                    fail("invalid_e2ee_envelope")
                    return
                }
                if (strokeId in seen || strokeId in queued) return
                // For example, with clearedAt = 500, a stroke at 480 is dropped while a stroke at
                // 500 is kept.
                if (clearedAt != null && createdAt < clearedAt!!) {
                    remember(strokeId)
                    return
                }
                val snapshot = BoardSessionKeyStore.snapshot(sessionId)
                val ring = snapshot?.ring
                if (snapshot == null || ring == null) {
                    fail("invalid_e2ee_envelope")
                    return
                }
                val epoch = try {
                    // A missing context is passed as empty, and ring.epoch decides whether that is
                    // valid.
                    ring.epoch(envelope.boardString("e2ee_context").orEmpty())
                } catch (e: E2EEEnvelopeException) {
                    fail("invalid_e2ee_envelope")
                    return
                }
                when (
                    BoardKeyEpoch.liveAction(
                        epoch,
                        flow.state.snapshot().ready,
                        ring.knows(epoch),
                    )
                ) {
                    BoardKeyEpoch.LiveAction.DROP -> remember(strokeId)
                    BoardKeyEpoch.LiveAction.REJECT -> fail("invalid_e2ee_envelope")
                    BoardKeyEpoch.LiveAction.FUTURE -> {
                        // Once keys are ready and a send epoch exists, a future epoch will not
                        // arrive, so the session fails. Otherwise the event is buffered, and keys
                        // are refetched unless this call is the ready drain itself.
                        if (keysReady && flow.state.snapshot().send != 0L) {
                            fail("invalid_e2ee_envelope")
                        } else {
                            enqueueKeyedEvent(event.kind, event.data)
                            if (!keysReady) flow.refresh()
                        }
                    }
                    BoardKeyEpoch.LiveAction.APPLY -> {
                        val stroke = decrypt(envelope, snapshot)
                        if (stroke == null) {
                            fail("invalid_e2ee_envelope")
                            return
                        }
                        remember(strokeId)
                        // Same receipt update that sendStroke makes after a successful send.
                        receipts.mark(strokeId, false)
                        apply(stroke)
                    }
                }
            }
        }
    }

    private fun notifyError(code: String) {
        if (live()) changed(ApiResult.Error(code, code))
    }

    private fun remember(id: String) {
        seen += id
        // LinkedHashSet iterates in insertion order, so first() is the oldest id.
        if (seen.size > MAX_LIVE_E2EE_EVENT_IDS) seen -= seen.first()
    }

    private fun sendStroke(stroke: BoardStroke): Boolean {
        // Zero means no send epoch is available yet.
        val epoch = flow.state.snapshot().send.takeIf { it != 0L } ?: return false
        val ring = BoardSessionKeyStore.snapshot(sessionId)?.ring
        if (ring == null) {
            fail("e2ee_unavailable")
            return false
        }
        if (!ring.knows(epoch)) {
            fail("invalid_e2ee_envelope")
            return false
        }
        val key = ring.key(epoch)
        val envelope = try {
            encrypt(stroke, key, ring.context(epoch))
        } finally {
            // The key bytes are zeroed even when encrypt throws.
            key.fill(0)
        }
        if (envelope == null) {
            fail("invalid_e2ee_envelope")
            return false
        }
        // If the session was replaced or the send epoch changed during encryption, this envelope
        // is stale and is not sent.
        if (!live() || flow.state.snapshot().send != epoch) return false
        val sent = send(mapOf(
            "session_id" to sessionId,
            "stroke" to envelope,
        ))
        if (!sent) {
            // The stroke stays pending and is sent again after the key flow reports ready.
            sendingBlocked = true
            notifyError("network_error")
            return false
        }
        receipts.mark(stroke.id, false)
        return true
    }

    // The value is read through a Gson JSON tree, so it can be any type Gson serializes.
    private fun Map<String, Any?>.integer(key: String): Long? =
        IntegrationDelegation.integer(gson.toJsonTree(this[key]))
}
