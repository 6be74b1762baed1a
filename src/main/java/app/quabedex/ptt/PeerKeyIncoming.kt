/*
 * Turns peer-key verdicts and session-key results into decisions for incoming calls.
 * incomingKeyDecision maps a PeerKeyVerdict to an IncomingKeyDecision. pttIncomingStep runs its
 * gates in a fixed order: sender check, then own identity state, then the session-key fetch. It
 * yields Drop, Retry or Present, and a Present call may carry an IncomingInviteBlock. That block
 * then feeds pttDeclineReason and pttDismissDeclines, so a blocked call is declined with a reason
 * rather than on dismiss.
 */
package app.quabedex.ptt

import app.quabedex.security.IdentityKeyState
import app.quabedex.security.PeerKeyVerdict
import app.quabedex.services.IncomingInviteBlock
import app.quabedex.services.OwnKeyInviteDecision
import app.quabedex.services.UnreadableKind
import app.quabedex.services.UnreadableReason
import app.quabedex.services.ownKeyInviteDecision
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier

/**
 * Reason code used only for the INVALID session-key result; the other block codes are written
 * inline.
 */
private const val INVALID_ENVELOPE = "invalid_e2ee_envelope"

internal fun incomingKeyDecision(verdict: PeerKeyVerdict?): IncomingKeyDecision = when (verdict) {
    // A null verdict is treated like UNREADABLE, so a missing verdict never lets the call proceed.
    null, PeerKeyVerdict.UNREADABLE -> IncomingKeyDecision.DEVICE_UNREADABLE
    PeerKeyVerdict.PINNED, PeerKeyVerdict.SAME -> IncomingKeyDecision.PROCEED
    // The call still goes ahead, but the result marks that the peer key changed.
    PeerKeyVerdict.ACCEPTED_NEWER -> IncomingKeyDecision.PROCEED_CHANGED
    PeerKeyVerdict.ROLLBACK, PeerKeyVerdict.CONFLICT -> IncomingKeyDecision.ANOMALY
    PeerKeyVerdict.STORAGE_FULL -> IncomingKeyDecision.DEVICE_STORAGE_FULL
}

/**
 * The reason, if any, with which an ALERTING incoming call must
 * be DECLINED to the caller. Only the notice for the currently alerting
 * session (`sessionId`) applies — a blocked alert belongs to no other
 * call, so a stale or unrelated session id must never claim it.
 */
internal fun pttDeclineReason(call: PttIncomingCall?, sessionId: Long): String? {
    // Gives null when there is no call, the session ids differ, or no block is attached. For
    // example, a blocked alert for session 7 queried with sessionId 8 gives null.
    val kind = call?.takeIf { it.sessionId == sessionId }
        ?.block?.reason?.kind ?: return null
    return kind.declineReason
}

// Dismissing declines the call only when no block is attached to it.
internal fun pttDismissDeclines(incoming: PttIncomingCall): Boolean = incoming.block == null

/**
 * First local gates of an incoming invite. The own identity state is
 * checked BEFORE the session key is requested, so a refused identity never
 * triggers a key fetch, and an own-device failure is retryable without
 * discarding the invite.
 */
internal suspend fun pttIncomingStep(
    call: PttIncomingCall?,
    state: IdentityKeyState,
    sessionKey: suspend () -> PttApi.IncomingSessionKeyResult,
    classify: (String) -> ErrorClass = ErrorClassifier::kindOf,
): PttIncomingStep {
    // A null call or a blank sender id is dropped before any identity or key work.
    if (call == null || call.fromSafeId.isBlank()) return PttIncomingStep.Drop
    if (!state.allowsCommunication) {
        // A Block result still presents the call, with the reason attached, instead of dropping
        // it.
        return when (val d = ownKeyInviteDecision(state, classify)) {
            is OwnKeyInviteDecision.Block -> PttIncomingStep.Present(
                call.copy(block = IncomingInviteBlock(d.reason)),
            )
            OwnKeyInviteDecision.Retry -> PttIncomingStep.Retry
            OwnKeyInviteDecision.Drop -> PttIncomingStep.Drop
        }
    }
    // sessionKey is invoked only here, after the own identity state allows communication.
    return when (sessionKey()) {
        PttApi.IncomingSessionKeyResult.INSTALLED ->
            PttIncomingStep.Present(call)
        // Retries with no block attached, unlike the failures below.
        PttApi.IncomingSessionKeyResult.UNAVAILABLE ->
            PttIncomingStep.Retry
        PttApi.IncomingSessionKeyResult.KEY_ANOMALY -> PttIncomingStep.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.ANOMALY, "contact_key_anomaly"),
                ),
            ),
        )
        // DEVICE_UNREADABLE and STORAGE both attach a RETRY-kind block with the same code.
        PttApi.IncomingSessionKeyResult.DEVICE_UNREADABLE -> PttIncomingStep.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.RETRY, "e2ee_storage_unavailable"),
                ),
            ),
        )
        // A full store is given the INVALID kind, not RETRY.
        PttApi.IncomingSessionKeyResult.STORAGE_FULL -> PttIncomingStep.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.INVALID, "e2ee_storage_full"),
                ),
            ),
        )
        PttApi.IncomingSessionKeyResult.INVALID -> PttIncomingStep.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.INVALID, INVALID_ENVELOPE),
                ),
            ),
        )
        // STALE presents the call unblocked, just as INSTALLED does.
        PttApi.IncomingSessionKeyResult.STALE ->
            PttIncomingStep.Present(call)
        PttApi.IncomingSessionKeyResult.STORAGE -> PttIncomingStep.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.RETRY, "e2ee_storage_unavailable"),
                ),
            ),
        )
    }
}
