/*
 * Pure guards that match a status update or request event to the current pending ping by attempt,
 * phase and request id; status updates also need a generation at least the last replied one.
 */
@file:JvmName("FindMeSessionMgrKt")

package app.quabedex.findme

internal fun canApplyPingStatus(
    pending: PendingPing?,
    attemptId: String,
    phase: Int,
    generation: Int,
): Boolean = isSamePingPhase(pending, attemptId, phase) && generation >= pending!!.lastRepliedGeneration

internal fun isSamePingPhase(
    pending: PendingPing?,
    attemptId: String,
    phase: Int,
): Boolean = pending != null && pending.attemptId == attemptId && pending.phase == phase

internal fun requestEventDisposition(
    pending: PendingPing?,
    requestId: Long,
): RequestEventDisposition = when {
    pending == null -> RequestEventDisposition.IGNORE
    // A pending ping with no request id yet defers the event instead of dropping it.
    pending.pendingRequestId == null -> RequestEventDisposition.DEFER
    pending.pendingRequestId == requestId -> RequestEventDisposition.APPLY
    else -> RequestEventDisposition.IGNORE
}
