/*
 * Decides whether a request event or status reply matches the current pending ping attempt.
 */
package app.quabedex.findme

fun requestEventDisposition(ping: PendingPing?, requestId: Long) = when {
    ping == null -> RequestEventDisposition.IGNORE
    // No request id yet, so the event is deferred instead of matched or dropped.
    ping.pendingRequestId == null -> RequestEventDisposition.DEFER
    ping.pendingRequestId == requestId -> RequestEventDisposition.APPLY
    else -> RequestEventDisposition.IGNORE
}

fun isSamePingPhase(ping: PendingPing?, attemptId: String, phase: Int) =
    ping != null && ping.attemptId == attemptId && ping.phase == phase

/**
 * Replies older than the last replied generation are rejected; an equal generation passes.
 */
fun canApplyPingStatus(ping: PendingPing?, attemptId: String, phase: Int, generation: Int) =
    isSamePingPhase(ping, attemptId, phase) && generation >= ping!!.lastRepliedGeneration
