package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

const val JOIN_VERIFICATION_LIVENESS_POLL_MS = 200L

/** True when more than one distinct peer other than [self] takes part. */
fun joinIsGroup(peers: List<String>, self: String): Boolean =
    peers.filter { it != self }.toSet().size > 1

/**
 * Runs [verify] for [peers] while a watcher polls liveness; verification is cancelled once the
 * join has ended or the current session is no longer [auth]. Returns null on success, otherwise
 * the failure or a cancellation describing why the join is no longer live.
 */
public suspend fun verifyBeforeJoin(
    peers: List<String>,
    auth: AuthSession,
    ended: () -> Boolean,
    currentAuth: () -> AuthSession? = { AuthMgr.session },
    verify: suspend (List<String>, isLive: () -> Boolean) -> Unit = { peerList, isLive ->
        E2EEEnvelope.observePeers(peerList, isLive, joinIsGroup(peerList, auth.safeId))
    },
): Throwable? = coroutineScope {
    // Identity check: a replacement session counts as not live even if equal to auth.
    val isLive: () -> Boolean = { !ended() && currentAuth() === auth }
    val verifying = async { verify(peers, isLive) }
    val liveness = launch {
        while (isActive) {
            if (!isLive()) {
                // The await below then throws while this scope is still active, so the reason is
                // returned, not rethrown.
                verifying.cancel(CancellationException("join_no_longer_live"))
                return@launch
            }
            delay(JOIN_VERIFICATION_LIVENESS_POLL_MS)
        }
    }
    try {
        verifying.await()
        // The watcher polls every 200 ms, so liveness is rechecked once verification finishes.
        if (isLive()) null else CancellationException("join_no_longer_live")
    } catch (error: Exception) {
        // Only a cancellation of this scope itself propagates; other failures are reported.
        if (error is CancellationException && !isActive) throw error
        error
    } finally {
        // Without this the watcher loops forever and coroutineScope never returns.
        liveness.cancel()
    }
}
