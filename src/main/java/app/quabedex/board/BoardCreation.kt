/*
 * Runs a board-session create request while collecting key-change and session-end WebSocket
 * events, then checks the reply before installing it. A collector coroutine fills a
 * BoardEventBuffer from the start. joinOwnedSession drives the request, the resolve checks and
 * cleanup of a created session. At resolve time the buffered events are replayed, in order, into a
 * fresh BoardKeyEpoch through controlEvent. A terminal epoch fails the create; otherwise the
 * session is installed and the epoch is merged into the stored key activity.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.joinOwnedSession
import app.quabedex.services.ApiResult
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.WsEvent
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates a board session while buffering key and end events, which are replayed into a key
 * epoch before the session is installed.
 */
internal suspend fun <T> createBoardSession(
    owner: SessionCleanupOwner,
    preparedId: Long?,
    events: Flow<WsEvent>,
    now: () -> Long,
    request: suspend (Pair<String, String>, () -> Boolean) -> ApiResult<T>,
    sessionId: (T) -> Long,
    replayed: (T) -> Boolean = { false },
    canvasProtocol: (T) -> Any?,
    install: (T) -> String?,
    cleanup: suspend (Long) -> Unit,
    ended: (Long) -> Boolean = BoardSessionMgr::isSessionEnded,
    isCurrent: () -> Boolean = { true },
): ApiResult<T> = withContext(Dispatchers.Main.immediate) {
    // coroutineScope waits for its children, so the collector must be cancelled in the finally
    // block or the call waits until the events flow completes.
    coroutineScope {
        val buffer = BoardEventBuffer()
        var created: T? = null
        // UNDISPATCHED runs the collector at once, up to its first suspension, so the subscription
        // exists before the request is sent and early events are not lost.
        val pump = launch(start = CoroutineStart.UNDISPATCHED) {
            events.collect { event ->
                when (event) {
                    is WsEvent.BoardKeyChanged -> {
                        buffer.push(BoardEventBuffer.Kind.KEY, event.payload, now())
                    }
                    is WsEvent.BoardSessionEnded -> {
                        buffer.push(BoardEventBuffer.Kind.END, event.payload, now())
                    }
                    else -> Unit
                }
            }
        }
        try {
            joinOwnedSession(
                owner = owner,
                ready = {
                    ApiResult.Success(Unit)
                },
                join = { input, current ->
                    val response = request(input, current)
                    if (response is ApiResult.Success) {
                        // Remember the created session so cleanup can remove it.
                        created = response.data
                    }
                    response
                },
                consume = { data, current ->
                    val id = sessionId(data)
                    if (id <= 0 || preparedId != null && id != preparedId && !replayed(data)) {
                        // Reached for an id of zero or less, or when a prepared id such as 42
                        // meets a returned id 43 that is not marked as replayed.
                        ApiResult.Error("invalid_e2ee_envelope", "invalid_e2ee_envelope")
                    } else if (boardCanvasProtocol(canvasProtocol(data)) == null) {
                        ApiResult.Error("malformed", "malformed")
                    } else if (ended(id)) {
                        ApiResult.Error("session_ended", "session_ended")
                    } else if (buffer.retired) {
                        // A retired buffer means the create already finished, so its buffered
                        // events can no longer be trusted for this session.
                        ApiResult.Error("invalid_e2ee_envelope", "invalid_e2ee_envelope")
                    } else {
                        val epoch = BoardKeyEpoch()
                            // Key activity already stored for this id is absorbed first, so
                            // replayed events build on it.
                            BoardSessionKeyStore.snapshot(id)?.let { epoch.absorb(it.activity) }
                            buffer.take().forEach { event ->
                                epoch.controlEvent(id, event.kind, event.data, requireNotNull(event.at))
                            }
                            // Example: a pending key event at 1,000 sets a deadline of 66,000; if
                            // resolve runs at 70,000 the epoch is rejected as expired.
                            epoch.waitingDeadline?.let { deadline ->
                                if (now() >= deadline) epoch.reject("board_rotation_expired")
                            }
                            val state = epoch.snapshot()
                            when {
                                state.terminal -> ApiResult.Error(
                                    epoch.failure,
                                    epoch.failure,
                                    epoch.failureReason?.let { reason ->
                                        mapOf("key_excluded_reason" to reason)
                                    },
                                )
                                else -> owner.ifCurrent {
                                    // Re-checks the caller's liveness inside the owner's current
                                    // scope, so a stale caller never installs a session.
                                    if (!current()) {
                                        throw CancellationException("\u5efa\u7acb\u767d\u677f\u7968\u64da\u5df2\u9000\u4f11")
                                    }
                                    // A non-null result from install is a rejection code; null
                                    // means installed, and the epoch is then merged into the
                                    // stored key activity, failing as unavailable if no store
                                    // entry exists.
                                    install(data)?.let { rejection ->
                                        ApiResult.Error(rejection, rejection)
                                    }
                                        ?: BoardSessionKeyStore.snapshot(id)
                                            ?.also { it.activity.absorb(epoch) }
                                            ?.let { ApiResult.Success(data) }
                                            ?: ApiResult.Error("e2ee_unavailable", "e2ee_unavailable")
                                }
                                ?: throw CancellationException("\u5efa\u7acb\u767d\u677f\u767b\u5165\u5df2\u9000\u4f11")
                            }
                        }
                },
                leave = {
                    created?.takeUnless(replayed)?.let(sessionId)?.let { id ->
                        val preparedMatches = preparedId == null || preparedId == id
                        // Only a positive id that matches preparedId, when one was given, is
                        // cleaned up; replayed sessions are never removed.
                        if (id > 0 && preparedMatches) cleanup(id)
                    }
                },
                live = isCurrent,
            )
        } finally {
            // Stops buffering and marks the buffer retired even when the create fails or is
            // cancelled.
            pump.cancel()
            buffer.retire()
        }
    }
}

/**
 * A reason of "key_anomaly" maps to the this-session code; any other reason, or none, maps to the
 * next-session code.
 */
internal fun boardEndedCode(data: Map<String, Any?>): String {
    return if (data["reason"] == "key_anomaly") "board_key_anomaly_this_session"
    else "board_key_changed_next_session"
}

/** Routes one exact `session_id` WebSocket event into a create-time key epoch. */
internal fun BoardKeyEpoch.controlEvent(
    sessionId: Long,
    kind: BoardEventBuffer.Kind,
    data: Map<String, Any?>,
    at: Long,
) {
    val raw = Gson().toJsonTree(data).asJsonObject
    // Events whose session_id is missing or differs from the id being created are ignored.
    if (IntegrationDelegation.integer(raw["session_id"]) != sessionId) return
    when (kind) {
        BoardEventBuffer.Kind.END -> reject(
            boardEndedCode(data),
            data["reason"] as? String,
        )
        BoardEventBuffer.Kind.KEY -> try {
            val control = BoardKeyControl.event(raw, sessionId)
            // The floor is read before observe changes the epoch, so finishWait compares against
            // the state before this event.
            val floor = snapshot().floor
            observe(control.epoch, control.pending)
            // A pending rotation opens a wait window; a committed one closes it against the
            // earlier floor.
            if (control.pending) {
                // The pending rotation expires 65 s after the event arrived.
                startWait(65_000L + at)
            } else {
                finishWait(control.epoch, floor, at)
            }
        } catch (_: E2EEEnvelopeException) {
            // A key event that fails to parse rejects the whole epoch with its default reason.
            reject()
        }
        // Stroke and clear events carry no key state.
        BoardEventBuffer.Kind.STROKE, BoardEventBuffer.Kind.CLEAR -> Unit
    }
}
