/*
 * Runs one session key rotation and applies its result. A watcher coroutine runs alongside the
 * server call to flag a slow rotation. The refresh call is bounded by the caller's deadline, and
 * the watcher is cancelled as soon as that call returns. The ticket and auth session are then
 * checked so that a stale rotation changes nothing. After that, the rotation bookkeeping is
 * cleared and the session either ends, exits with an error, or resumes with fresh members, a new
 * mixer key epoch and a restarted peer transport.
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

internal suspend fun PttSessionVM.beginKeyRotationIfCurrent (scope: CoroutineScope, deadlineMonoMs: Long, context: String, epoch: Long, rotateFromEpoch: Long?, ticket: Long, authSession: AuthSession) {
    // Once the rotation window has run out while still connecting, show the session as re-establishing.
    val statusJob = scope.launch {
        // This waits out whatever remains of a 10 second window, for example 6000 ms if 4000 ms
        // have already elapsed; if more than 10 seconds have already elapsed, the delay is
        // non-positive and returns at once.
        delay(10_000L - rotationWindow.elapsed(SystemClock.elapsedRealtime()))
        if (beginKeyRotationCurrent(ticket, authSession) && _state.value is PttSessionState.Connecting) {
            _state.value = PttSessionState.Reestablishing
        }
    }
    // The timeout is the time left until the deadline, clamped at 0. On expiry the null result
    // becomes a local ptt_rotation_expired error.
    val rotated = withTimeoutOrNull((deadlineMonoMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)) {
        PttApi.refreshSessionKey(sessionId, context, epoch, deadlineMonoMs, rotateFromEpoch, { beginKeyRotationCurrent(ticket, authSession) })
    } ?: ApiResult.Error(code = "ptt_rotation_expired", message = "Key rotation exceeded the client cap")
    // This stops the watcher so it cannot switch the state to Reestablishing after the result is
    // known.
    statusJob.cancel()
    if (!beginKeyRotationCurrent(ticket, authSession)) return
    keyRotationEpoch = 0L
    keyRotationJob = null
    if (rotated !is ApiResult.Success) {
        val error = rotated as ApiResult.Error
        Logger.warning("PTT key rotation incomplete: ${error.code}", tag = "PttSessionVM")
        // Codes in PTT_ENDED_CODES end the session; any other code exits with a persisted error,
        // and a safe_id is attached only for contact_key_anomaly.
        if (error.code in PTT_ENDED_CODES) endFromRemote() else {
            val safeId = error.payload?.get("safe_id") as? String
            _exit(reason = "key_rotation", error = pttUiError(error.code, safeId = if (safeId != null && error.code == "contact_key_anomaly") safeId else null), persist = true)
        }
        return
    }
    rotationWindow.complete()
    val active = PttSessionKeyStore.snapshot(sessionId)
    val androidContext = appContext
    // The stored key must match the requested context at the requested epoch or later, and an app
    // context must exist; otherwise the session ends.
    if (active === null || active.context != context || active.epoch < epoch || androidContext === null) return endFromRemote()
    _members.value = (rotated.data).pttMembersFromServer()
    mixer.setKeyEpoch(active.epoch)
    PttPeerTransport.start(appContext = androidContext, sessionId = sessionId, peerSafeIds = rotated.data.filter { it.online && it.safeId != AuthMgr.safeId }.map { it.safeId }.toSet())
    // Joined is set only once audio is ready; otherwise a Reestablishing state falls back to
    // Connecting.
    if (audioReady) _state.value = PttSessionState.Joined
    else if (_state.value is PttSessionState.Reestablishing) _state.value = PttSessionState.Connecting
}
