/*
 * Applies incoming websocket board events to one BoardSessionVM by writing directly into its state
 * flows and helpers. Every event handled here except a stroke rejection first checks that the
 * payload's session_id equals the view model's sessionId and returns early otherwise. This lets
 * one shared event stream serve several boards. Stroke rejections are instead passed to the
 * receipt tracker together with the session id. Snapshot readiness ends the session, and any event
 * type not listed is ignored.
 */
package app.quabedex.board

import app.quabedex.services.WsEvent
import app.feedback.AppContextHolder
import app.feedback.Haptics
import kotlinx.coroutines.flow.FlowCollector

private class WsEventCollector(
    private val vm: BoardSessionVM,
) : FlowCollector<WsEvent> {
    override suspend fun emit(value: WsEvent) {
        when (value) {
                is WsEvent.BoardStroke -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    // A stroke that fails to decrypt with this session's id yields null and is
                    // dropped without notice.
                    val stroke = BoardCrypto.decryptStroke(
                        value.payload["stroke"],
                        vm.sessionId,
                    ) ?: return
                    vm.applyStroke(stroke)
                }
                is WsEvent.BoardClear -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    // A confirmed clear empties the visible strokes, the in-progress stroke, the
                    // redo history and any pending clear prompt together, so undo cannot bring
                    // cleared strokes back.
                    vm._strokes.value = emptyList()
                    vm._currStroke.value = null
                    vm._redoStack.value = emptyList()
                    vm._clearRequest.value = null
                    // The finished clear id is removed from the responded set, and the local
                    // pending request is released only when it is the one that completed.
                    value.payload.boardString("clear_id")?.let {
                        vm.respondedClearRequests.remove(it)
                        if (vm.localClearRequestId == it) vm.localClearRequestId = null
                    }
                }
                is WsEvent.BoardClearRequest -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    vm.handleClearRequest(value.payload)
                }
                is WsEvent.BoardClearCancelled -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    vm.handleClearCancelled(value.payload)
                }
                is WsEvent.BoardMemberJoined -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    // Joins without a member map or safe_id are skipped, and a missing nickname
                    // falls back to the safe_id.
                    val member = value.payload.boardMap("member") ?: return
                    val safeId = member.boardString("safe_id") ?: return
                    vm.upsertMember(
                        BoardMember(
                            safeId = safeId,
                            nickname = member.boardString("nickname") ?: safeId,
                            online = true,
                        ),
                    )
                }
                is WsEvent.BoardMemberLeft -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    value.payload.boardString("safe_id")?.let { vm.setMemberOnline(it, false) }
                }
                is WsEvent.BoardStrokeRejected -> {
                    // The notice is allowed only while the session is open, available, not a draft
                    // and joined, so stale or draft rejections stay silent.
                    val surfaceable = !vm.isClosed &&
                        !vm.sessionUnavailable &&
                        !vm.isDraft() &&
                        vm._state.value == BoardSessionState.Joined
                    if (vm.strokeReceipts.reject(
                            value.payload,
                            vm.sessionId,
                            surfaceable,
                        )
                    ) {
                        val ctx = AppContextHolder.context
                        vm.showNotice(
                            ctx?.let { Haptics.localize(it, "Daily whiteboard limit reached. This stroke was not shared.") }
                                ?: "Daily whiteboard limit reached. This stroke was not shared.",
                        )
                    }
                }
                is WsEvent.BoardSnapshotReady -> {
                    if (value.payload.boardLong("session_id") != vm.sessionId) return
                    // The session is marked unavailable and its key is removed before the state
                    // becomes Ended, and any half-drawn stroke is cancelled so it is not kept.
                    vm.sessionUnavailable = true
                    BoardSessionKeyStore.remove(vm.sessionId)
                    vm.cancelCurrentStroke()
                    vm._state.value = BoardSessionState.Ended
                }
                else -> Unit
        }
    }
}
