/*
 * Routes each WebSocket event to the board view model it wraps. Connection, key and session-end
 * events go to the live session when one exists. Stroke, clear, member and snapshot events are
 * first checked against the view model's session id, so events for other boards are ignored.
 * Strokes and clears are then passed to the live session, applied directly or dropped, as
 * boardLegacyRoute decides. A snapshot-ready event ends the session locally, and any other event
 * is ignored.
 */
package app.quabedex.board

import android.content.Context
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector
import app.api.errors.AppContextHolder
import ui.Localizer

internal class BoardSessionVMWsEventCollector(val vm: BoardSessionVM) : FlowCollector<WsEvent> {
    override suspend fun emit(value: WsEvent) { val event = value
        when (event) {
            // With no live session, connection changes are not acted on here.
            WsEvent.Disconnected -> vm.liveSession?.disconnected()
            WsEvent.Connected -> vm.liveSession?.reconnected()
            is WsEvent.BoardKeyChanged -> vm.liveSession?.receive(BoardEventBuffer.Kind.KEY, event.payload)
            is WsEvent.BoardSessionEnded -> vm.liveSession?.end(event.payload)
            is WsEvent.BoardStrokeRejected -> {
                // If a live session exists and reports that it handled the rejection, nothing more
                // happens; a null live session or a false result hands the rejection to
                // strokeReceipts.
                if (vm.liveSession?.rejected(event.payload) != true)
                    // The last argument is true only for an open, available, non-draft session in
                    // the Joined state; the limit notice is shown only when reject returns true.
                    if (
                        vm.strokeReceipts.reject(
                            event.payload,
                            vm.sessionId,
                            !vm.isClosed && !vm.sessionUnavailable && !vm.isDraft && vm._state.value == BoardSessionState.Joined
                        )
                    ) {
                        // If there is no application context, the English text is shown without
                        // localization.
                        val context: Context? = AppContextHolder.context
                        vm.showNotice(
                            if (context != null) Localizer.localize(context, "Daily whiteboard limit reached. This stroke was not shared.")
                            else "Daily whiteboard limit reached. This stroke was not shared."
                        )
                    }
            }
            is WsEvent.BoardStroke -> {
                if (boardLong(event.payload, "session_id") == vm.sessionId) {
                    // The route depends on three things: whether the view model has joined,
                    // whether the live session is active, and the current state.
                    when (
                        boardLegacyRoute(
                            vm.hasJoined,
                            vm.liveSession?.active == true,
                            vm._state.value
                        )
                    ) {
                        BoardLegacyRoute.LIVE -> vm.liveSession?.receive(BoardEventBuffer.Kind.STROKE, event.payload)
                        // A stroke that fails to decrypt yields null and is skipped.
                        BoardLegacyRoute.APPLY -> BoardCrypto.decryptStroke(event.payload["stroke"], vm.sessionId)?.let(vm::applyStroke)
                        BoardLegacyRoute.DROP -> Unit
                    }
                }
            }
            is WsEvent.BoardClear -> {
                if (boardLong(event.payload, "session_id") == vm.sessionId) {
                    when (
                        boardLegacyRoute(
                            vm.hasJoined,
                            vm.liveSession?.active == true,
                            vm._state.value
                        )
                    ) {
                        BoardLegacyRoute.LIVE -> vm.liveSession?.receive(BoardEventBuffer.Kind.CLEAR, event.payload)
                        BoardLegacyRoute.APPLY -> vm._applyClear(event.payload, emptyList())
                        BoardLegacyRoute.DROP -> Unit
                    }
                }
            }
            is WsEvent.BoardClearRequest -> {
                if (
                    boardLong(event.payload, "session_id") == vm.sessionId
                ) {
                    vm.handleClearRequest(event.payload)
                }
            }
            is WsEvent.BoardClearCancelled -> {
                if (
                    boardLong(event.payload, "session_id") == vm.sessionId
                ) {
                    vm.handleClearCancelled(event.payload)
                }
            }
            is WsEvent.BoardMemberJoined -> {
                // If the member map or its safe_id is missing, the return exits emit and the event
                // is dropped.
                if (boardLong(event.payload, "session_id") == vm.sessionId) (
                    boardMap(event.payload, "member") ?: return
                ).let { member ->
                    val safeId = boardString(member, "safe_id") ?: return
                    // The member is upserted, with the nickname falling back to the safe_id when
                    // none is given.
                    vm._members.value = vm._members.value.upserting(
                        BoardMember(safeId, boardString(member, "nickname") ?: safeId, true)
                    )
                }
            }
            is WsEvent.BoardMemberLeft -> {
                // A departure is applied through withOnline with false rather than by removing the
                // member from the list here.
                if (boardLong(event.payload, "session_id") == vm.sessionId)
                    boardString(event.payload, "safe_id")?.let { safeId ->
                        vm._members.value = vm._members.value.withOnline(safeId, false)
                    }
            }
            is WsEvent.BoardSnapshotReady -> {
                if (boardLong(event.payload, "session_id") == vm.sessionId) {
                    // The session is marked unavailable, its key and any stroke in progress are
                    // discarded, and only then does the state become Ended.
                    vm.sessionUnavailable = true
                    BoardSessionKeyStore.remove(vm.sessionId); vm.cancelCurrentStroke()
                    vm._state.value = BoardSessionState.Ended
                }
            }
            else -> Unit
        }
    }
}
