/*
 * Starts a board session after any earlier close has finished, then joins it and applies the join
 * result to the view model's state. A new BoardLiveSession is wired to the view model's stroke,
 * member, clear and key callbacks and to WebSocket stroke sending, and WebSocket events are bound
 * before the join. The join reply sets protocol, compatibility, members and strokes, then moves
 * the state to Joined or to an Error.
 */
package app.quabedex.board

import android.os.SystemClock
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactSessionActivity
import app.quabedex.services.WsClient
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job

internal suspend fun BoardSessionVM.startBoardSession(
    previousClose: Job?,
    current: () -> Boolean,
    activity: ContactSessionActivity?,
) {
    // The previous close is awaited before the currency check, so a start that was replaced while
    // waiting stops here.
    previousClose?.join()
    if (!current()) return
    liveSession = BoardLiveSession(
        sessionId,
        viewModelScope,
        current,
        SystemClock::elapsedRealtime,
        strokeReceipts,
        { _strokes.value },
        { strokes, members ->
            _strokes.value = strokes
            _members.value = boardMembersFromServer(members)
        },
        this::applyStroke,
        this::_applyClear,
        { WsClient.send("board_stroke", it) },
        { observe ->
            joinSession(sessionId, requireNotNull(cleanupOwner.identity), null, cleanupOwner, { current() && liveSession?.live() == true }, observe)
        },
        this::_keyIssueChanged,
        { joinJob?.cancel() },
        this::replay,
        { _keyRetryReady.value = it },
    )
    bindWsEvents()

    // The join is allowed only while this start is still current and the live session reports
    // live.
    val canJoin = { current() && liveSession?.live() == true }
    if (!canJoin()) return
    val joinValue = joinSession(
        sessionId,
        requireNotNull(cleanupOwner.identity),
        activity,
        cleanupOwner,
        canJoin,
        { metadata, control -> liveSession?.observe(metadata, control) },
    )

    suspend fun sendBestEffortLeave() {
        leaveSession(sessionId, requireNotNull(cleanupOwner.identity), null, cleanupOwner)
    }

    // Without login ownership, no state is updated from the join result.
    if (!cleanupOwner.ownsLogin) {
        // Without the login this session only leaves again after a successful join.
        if (joinValue is ApiResult.Success) sendBestEffortLeave()
        return
    }

    when (joinValue) {
        is ApiResult.Success -> {
            hasJoined = true
            // Once the session is known to be unavailable, a later successful join changes
            // nothing.
            if (sessionUnavailable) return
            // Closed while joining: leave again.
            if (isClosed) { sendBestEffortLeave(); return }
            // A canvas_proto below 2, for example 1, ends in an Error state and clears didStart.
            if (joinValue.data.canvas_proto < 2) {
                _state.value = BoardSessionState.Error(
                    "board_proto_required",
                    boardUiError("board_ws_required").message,
                )
                didStart = false
                return
            }
            _canvasProto.value = joinValue.data.canvas_proto
            _compatibility.value = joinValue.data.compatibility
            _members.value = boardMembersFromServer(joinValue.data.members)
            // If the live session does not take the join data, the fetched strokes are replayed
            // and buffered legacy strokes and clears are applied on top. KEY and END events are
            // skipped.
            if (liveSession?.joined(joinValue.data) != true) {
                if (liveSession?.live() != true) return
                _strokes.value = replay(joinValue.data.strokes)
                // Replay buffered legacy events over the fetched strokes.
                liveSession?.legacyEvents()?.forEach { ev ->
                    when (ev.kind) {
                        BoardEventBuffer.Kind.STROKE ->
                            BoardCrypto.decryptStroke(ev.data["stroke"], sessionId)?.let(this::applyStroke)
                        BoardEventBuffer.Kind.CLEAR ->
                            _applyClear(ev.data, emptyList())
                        BoardEventBuffer.Kind.KEY,
                        BoardEventBuffer.Kind.END -> Unit
                    }
                }
            }
            _redoStack.value = emptyList()
            _state.value = BoardSessionState.Joined
            activity?.complete()
        }
        is ApiResult.Error -> {
            if (sessionUnavailable) return
            // Only these two codes mark the session unavailable and retire it.
            sessionUnavailable = setOf("session_not_found", "session_ended").contains(joinValue.code)
            if (sessionUnavailable) BoardSessionMgr.retireSession(sessionId, true)
            // A terminal live flow supplies its own error instead of the join error.
            val terminalError =
                liveSession?.flow?.takeIf { it.state.snapshot().terminal }?.terminalError()
                    ?: joinValue
            val labeled = boardUiError(terminalError)
            _state.value = BoardSessionState.Error(terminalError.code, labeled.message)
            // The key issue is set only when the join code maps to UPDATE.
            if (boardKeyIssueAction(joinValue.code, false) == BoardKeyIssueAction.UPDATE) {
                _keyIssue.value = labeled
            }
            didStart = false
        }
    }
}
