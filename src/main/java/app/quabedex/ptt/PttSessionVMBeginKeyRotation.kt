/*
 * Carries one push-to-talk key rotation through to its result, keyed by a ticket and auth session
 * so that a superseded rotation has no effect. A side job moves a still-connecting session to
 * Reestablishing after 10 s of the rotation window, while the key refresh runs under the deadline.
 * Only a current result clears the VM's rotation epoch and job. A success is then checked against
 * the key store before members, mixer epoch, peer transport and state are updated. An error either
 * ends the session or exits with a UI error.
 */
package app.quabedex.ptt

import android.os.SystemClock
import app.quabedex.ptt.transport.PttPeerTransport
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Drives one key rotation: refreshes the session key before the deadline, then
 * rebuilds the mixer and the peer transport from the fresh member list, or exits
 * the session when the rotation fails.
 */
internal suspend fun PttSessionVM.beginKeyRotation(
    scope: CoroutineScope,
    deadlineMs: Long,
    nextContext: String,
    nextEpoch: Long,
    ticket: Long,
    authSession: AuthSession,
    activeEpoch: Long?,
) {
    // Switch a still-connecting session to Reestablishing once 10 s of the
    // rotation window have passed.
    val reestablishing = scope.launch {
        // The window is 10 s minus the time already elapsed, so 3000 ms elapsed gives a 7000 ms
        // delay; past 10 s it switches at once.
        val remainingWindow = 10000L -
            rotationWindow.elapsed(SystemClock.elapsedRealtime())
        if (remainingWindow > 0) {
            delay(remainingWindow)
        }
        // The check runs again after the delay because a newer rotation or session may have taken
        // over this ticket meanwhile.
        if (beginKeyRotationCurrent(ticket, authSession)) {
            if (_state.value is PttSessionState.Connecting) {
                _state.value = PttSessionState.Reestablishing
            }
        }
    }
    // A passed deadline gives 0, and withTimeoutOrNull returns null at once for a non-positive
    // timeout, so the result becomes the ptt_rotation_expired error.
    val timeoutMs = (deadlineMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
    val rotation = withTimeoutOrNull(timeoutMs) {
        PttApi.refreshSessionKey(
            sessionId,
            expectedActiveContext = nextContext,
            expectedActiveEpoch = nextEpoch,
            restoreDeadlineMs = deadlineMs,
            activeEpoch = activeEpoch,
            isCurrent = { beginKeyRotationCurrent(ticket, authSession) },
        )
    } ?: ApiResult.Error("ptt_rotation_expired", "Key rotation exceeded the client cap")
    // The side job is cancelled whatever the outcome, so it cannot switch state after the result
    // is handled.
    reestablishing.cancel()
    // A stale ticket returns before touching shared fields, leaving a newer rotation's epoch and
    // job in place.
    if (!beginKeyRotationCurrent(ticket, authSession)) return
    // Resetting to 0 lets the event collector accept speaker events again, since it drops them
    // while this is nonzero.
    keyRotationEpoch = 0L
    keyRotationJob = null
    when (val outcome = rotation) {
        is ApiResult.Success -> {
            rotationWindow.complete()
            val snapshot = PttSessionKeyStore.snapshot(sessionId)
            val ctx = appContext
            // The stored key must have the expected context and at least the expected epoch; for
            // example, nextEpoch 5 with a stored epoch of 4 ends the session.
            if (snapshot == null || snapshot.context != nextContext || snapshot.epoch < nextEpoch || ctx == null) {
                endFromRemote()
                return
            }
            _members.value = outcome.data
            mixer.setKeyEpoch(snapshot.epoch)
            // Only online members other than the local user become transport peers.
            val peers = outcome.data.filter { it.online && it.safeId != AuthMgr.safeId }.map { it.safeId }
            PttPeerTransport.start(ctx, sessionId, peers.toSet())
            // Without ready audio, only Reestablishing falls back to Connecting; other states are
            // kept.
            if (audioReady) {
                _state.value = PttSessionState.Joined
            } else if (_state.value is PttSessionState.Reestablishing) {
                _state.value = PttSessionState.Connecting
            }
        }
        is ApiResult.Error -> {
            Logger.warning("PTT key rotation incomplete: ${outcome.code}", "PttSessionVM")
            // These codes mean the session is gone, so it ends quietly instead of exiting with an
            // error.
            if (outcome.code in PTT_ENDED_CODES) {
                endFromRemote()
                return
            }
            // The safe id is only passed on for a contact key anomaly.
            _exit(
                "key_rotation",
                pttUiError(
                    outcome.code,
                    safeId = (outcome.payload?.get("safe_id") as? String)
                        ?.takeIf { outcome.code == "contact_key_anomaly" },
                ),
                true,
            )
        }
    }
}
