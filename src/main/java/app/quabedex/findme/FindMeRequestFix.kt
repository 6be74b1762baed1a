/*
 * Keeps at most one incoming location request under key repair, tied to the login that was current
 * when it was held. `hold` starts an `IncomingFixWatch`, and `resume` runs when that watch ends
 * having seen an `ANOMALY` kind or when `retry` launches it. `resume` runs `check`, then `restore`
 * for a valid request, and passes each a `stillCurrent` predicate. A result either resolves the
 * fix through `_done` or stalls it through `_stall`, which reports the failure to `host` with a
 * retry action. The fields `held`, `running` and `stalled` are shared by the watch callbacks,
 * `retry` and `resume`.
 */
package app.quabedex.findme

import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.services.ApiResult
import app.quabedex.services.IncomingFixWatch
import app.quabedex.services.UnreadableKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import app.quabedex.security.IdentityKeyState

/**
 * Holds an incoming location request while its key repair is pending, and resolves it once the
 * watch reports an anomaly or a retry runs.
 */
internal class FindMeRequestFix<L>(
    private val scope: CoroutineScope,
    private val login: () -> L?,
    private val isCurrent: (L) -> Boolean,
    private val host: FindMeFixHost,
    private val check: suspend (LocationViewRequest, () -> Boolean) -> FindMeFixCheck,
    private val restore: suspend (LocationViewRequest, () -> Boolean) -> FindMeFixRestore,
    identity: StateFlow<IdentityKeyState> = IdentityKeyMgr.state,
    peerAllows: (String) -> Boolean = { ContactKeyTrustStore.status(it).allowsCommunication },
    watchWindowMillis: Long = 2000L,
) {
    // Pairs the request with the login that held it, so a result is dropped once that login stops
    // being current.
    class Held<out L>(
        val request: LocationViewRequest,
        val login: L,
    )

    private var held: Held<L>? = null
    private var retryJob: Job? = null
    // True only while `resume` runs, so a second `resume` from the watch or a retry returns at
    // once instead of overlapping.
    private var running = false
    // While true, the watch's `holding` lambda reports nothing for the held fix; `hold`, `resume`,
    // `release`, `finish` and `_done` reset it.
    private var stalled = false

    // The watch sees `ANOMALY` and the held request's `viewerId` only while a fix is held and not
    // stalled.
    private val watch = IncomingFixWatch(
        scope = scope,
        heldKind = { holding?.takeIf { !stalled }?.let { UnreadableKind.ANOMALY } },
        heldFromId = { holding?.viewerId },
        identity = identity,
        peerAllows = peerAllows,
        recheckMs = watchWindowMillis,
        resume = { kinds ->
            if (UnreadableKind.ANOMALY in kinds) resume()
        },
    )

    /** Begin a fix for [request]; does nothing without a current login. */
    fun hold(request: LocationViewRequest) {
        // Without a login nothing is held and the watch is not started.
        val owner = login() ?: return
        // A new hold replaces any earlier fix, and a run already under way then fails its `held
        // === fix` test.
        held = Held(request, owner)
        stalled = false
        watch.start()
    }

    val holding: LocationViewRequest? get() = held?.request

    // With nothing held, `holding?.id` is null and never equals a `Long`, so the result is false.
    fun isHolding(requestId: Long): Boolean = holding?.id == requestId

    /** Drop the held fix without touching the request list. */
    fun release() {
        // Unlike `finish`, this stops the watch and leaves `host.failure` and `host.requests`
        // untouched.
        held = null
        stalled = false
        retryJob?.cancel()
        retryJob = null
        watch.stop()
    }

    /** End the fix for [requestId] if held, clear its failure, and optionally remove it from the list. */
    fun finish(requestId: Long, removeFromList: Boolean = false) {
        if (held?.request?.id == requestId) {
            held = null
            stalled = false
            retryJob?.cancel()
            retryJob = null
        }
        // Clears the failure even when this request is not the held one, but never a failure that
        // belongs to another id.
        if (host.failure.error.value?.requestId == requestId) host.failure.clear()
        if (removeFromList) {
            host.requests = host.requests.filterNot { it.id == requestId }
        }
    }

    /** Re-run the held fix, cancelling any earlier retry. */
    fun retry() {
        if (holding == null) return
        // Only the latest retry's coroutine survives; `running` still guards against a `resume`
        // started by the watch.
        retryJob?.cancel()
        retryJob = scope.launch { resume() }
    }

    internal suspend fun resume() {
        val fix = held ?: return
        if (running) return
        // The outcome applies only while this very fix is still held and its login is current.
        val stillCurrent: () -> Boolean = { held === fix && isCurrent(fix.login) }
        // A fix whose login is no longer current is dropped without touching the list or the
        // reported failure.
        if (!isCurrent(fix.login)) {
            held = null
            return
        }
        running = true
        try {
            stalled = false
            when (val existence = check(fix.request, stillCurrent)) {
                // A failed check stalls the fix instead of dropping the request.
                is FindMeFixCheck.Failed -> if (stillCurrent()) _stall(fix, existence.error)
                FindMeFixCheck.Gone -> if (stillCurrent()) _done(fix) {
                    host.requests = host.requests.filterNot { it.id == fix.request.id }
                    host.notifyGone()
                }
                // `stillCurrent` is tested again after each suspending call, because `held` or the
                // login may change while it runs.
                FindMeFixCheck.Valid -> if (stillCurrent()) when (val repaired = restore(fix.request, stillCurrent)) {
                    is FindMeFixRestore.Failed -> if (stillCurrent()) _stall(fix, repaired.error)
                    is FindMeFixRestore.Update -> if (stillCurrent()) {
                        _done(fix) {
                            // The row is replaced, or appended if missing, with the anomaly flag
                            // that the refresh returned.
                            host.requests = incomingRequestsAfterTrust(host.requests, fix.request, repaired.anomaly)
                        }
                    }
                    FindMeFixRestore.Drop -> if (stillCurrent()) _done(fix) {
                        host.requests = host.requests.filterNot { it.id == fix.request.id }
                    }
                }
            }
        } finally {
            // In `finally`, so an exception or cancellation still lets a later `resume` run.
            running = false
        }
    }

    /** Resolve the fix, clear its own failure, then apply [action]. */
    private fun _done(held: Held<L>, action: () -> Unit) {
        // `held` is cleared first, so the watch's `holding` lambda already returns null when
        // `action` runs.
        this.held = null
        stalled = false
        if (host.failure.error.value?.requestId == held.request.id) host.failure.clear()
        action()
    }

    /** Mark the fix stalled and report the failure with a retry action. */
    private fun _stall(held: Held<L>, error: ApiResult.Error) {
        stalled = true
        // `keyAnomaly` stays as established: a failed refresh is no proof that the key was replaced.
        host.requests = incomingRequestsAfterTrust(host.requests, held.request, held.request.keyAnomaly)
        host.failure.fail(
            requestId = held.request.id,
            result = FindMeApi.DecisionResult.Failed(error),
            retry = { retry() },
        )
    }
}
