/*
 * Routes incoming websocket events to a BoardSessionVM as the collector of its WsEvent flow. Most
 * branches first drop events whose session_id is not vm.sessionId, then update the VM's state
 * flows directly or hand the payload to a VM method. The stroke-rejected branch does no session
 * check of its own and passes vm.sessionId to strokeReceipts.reject instead. Event types with no
 * branch fall to else and are ignored.
 */
package app.quabedex.board

import app.quabedex.services.WsEvent
import app.error.AppContextHolder
import app.error.StringResources
import kotlinx.coroutines.flow.FlowCollector

private class BoardSessionEventCollector(
    private val vm: BoardSessionVM,
) : FlowCollector<WsEvent> {
    override suspend fun emit(value: WsEvent) {
        when (val event = value) {
            is WsEvent.BoardStroke -> {
                // Any session_id other than this VM's returns from emit, so strokes meant for
                // other sessions never reach applyStroke.
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                val stroke = BoardCrypto.decryptStroke(event.payload["stroke"], vm.sessionId)
                // A null result from decryptStroke skips the stroke quietly instead of failing.
                if (stroke != null) vm.applyStroke(stroke)
            }
    
            is WsEvent.BoardStrokeRejected -> {
                // A notice is only wanted while the VM is open, the session is available, it is
                // not a draft and the state is Joined.
                val showNotice = !vm.isClosed &&
                    !vm.sessionUnavailable &&
                    !vm.isDraft() &&
                    vm._state.value == BoardSessionState.Joined
                // The Boolean from reject decides whether the notice shows; the text is localized
                // when a context is held, otherwise the English string is used.
                if (vm.strokeReceipts.reject(event.payload, vm.sessionId, showNotice)) {
                    vm.showNotice(
                        AppContextHolder.context?.let { context ->
                            StringResources.localize(context, "Daily whiteboard limit reached. This stroke was not shared.")
                        } ?: "Daily whiteboard limit reached. This stroke was not shared.",
                    )
                }
            }

            is WsEvent.BoardClear -> {
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                // Committed strokes, the stroke in progress, redo history and any pending clear
                // request are reset together, so nothing from before the clear can be redone or
                // drawn.
                vm._strokes.value = emptyList()
                vm._currStroke.value = null
                vm._redoStack.value = emptyList()
                vm._clearRequest.value = null
                // With a clear_id, its responded record is dropped and a matching local request id
                // is reset to null.
                event.payload.boardString("clear_id")?.let { clearId ->
                    vm.respondedClearRequests.remove(clearId)
                    if (vm.localClearRequestId == clearId) vm.localClearRequestId = null
                }
            }
    
            is WsEvent.BoardClearRequest -> {
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                vm.handleClearRequest(event.payload)
            }
    
            is WsEvent.BoardClearCancelled -> {
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                vm.handleClearCancelled(event.payload)
            }
    
            is WsEvent.BoardMemberJoined -> {
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                // A payload without a member map or safe_id is ignored, and the nickname falls
                // back to the safe_id.
                val member = event.payload.boardMap("member") ?: return
                val safeId = member.boardString("safe_id") ?: return
                vm.upsertMember(BoardMember(safeId, member.boardString("nickname") ?: safeId, true))
            }
    
            is WsEvent.BoardMemberLeft -> {
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                event.payload.boardString("safe_id")?.let { vm.setMemberOnline(it, false) }
            }
    
            is WsEvent.BoardSnapshotReady -> {
                if (event.payload.boardLong("session_id") != vm.sessionId) return
                // Once sessionUnavailable is set, the stroke-rejected branch's showNotice check is
                // false for the rest of this VM's life.
                vm.sessionUnavailable = true
                BoardSessionKeyStore.remove(vm.sessionId)
                vm.cancelCurrentStroke()
                vm._state.value = BoardSessionState.Ended
            }
    
            else -> Unit
        }
    }
}
