/*
 * Tracks one pending key-share request for the session captured at construction, lets the user
 * pick a code from generated choices, and approves or rejects the request. poll merges websocket
 * events and timer ticks into one conflated signal channel and calls refresh. refresh fetches the
 * status, validates it, anchors a server-clock estimate to the monotonic clock and publishes the
 * live request. choose sends a pick to resolve; for an approval, resolve authenticates, re-reads
 * the server state, bootstraps and exports keys, then submits, turning failures into a
 * KeyShareFailure. The functions share state through the flows and private vars, use generation to
 * drop stale refreshes, and repeatedly compare currentAuth() with owner to stop after a session
 * change.
 */
package app.quabedex.security

import android.os.SystemClock
import app.error.ErrorClass
import app.api.errors.ErrorClassifier
import app.quabedex.board.ApiLogger
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import app.quabedex.services.WsState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Each dependency defaults to an app singleton and can be replaced by a caller. owner is fixed at
 * construction, so a later mismatch with currentAuth() means the session changed. The default
 * authenticate always returns Failed, so approval ends in authentication_failed unless a caller
 * supplies another.
 */
internal class KeyShareVM(
    private val owner: AuthSession? = AuthMgr.session,
    private val currentAuth: () -> AuthSession? = { AuthMgr.session },
    private val fetch: suspend () -> ApiResult<KeyShareResponse> = { API.keyShareStatus() },
    private val monotonicMillis: () -> Long = { SystemClock.elapsedRealtime() },
    private val report: (String) -> Unit = { Logger.warning(it, "KeyShare") },
    private val authenticate: suspend () -> KeyShareAuthenticationResult = { KeyShareAuthenticationResult.Failed },
    private val bootstrap: suspend (String) -> Unit = { IdentityKeyMgr.bootstrap(it) },
    private val export: (KeyShareRequest, Long) -> Map<String, String> = { request, now ->
        IdentityKeyMgr.shareWithWeb(request, now)
    },
    private val submit: suspend (Map<String, String>) -> ApiResult<*> = { API.keyShareResolve(it) },
    private val makeChoices: (KeyShareRequest) -> KeyShareChoices = KeyShareChoices::make,
    private val refusals: KeyShareRefusalStore = KeyShareRefusalLedger.preferences(),
    private val errorClass: (String) -> ErrorClass = ErrorClassifier::cls,
) {
    companion object {
        private const val POLL_INTERVAL_MS = 5_000L
        /**
         * Caps consecutiveReadFailures; loadFailed turns true once the count reaches 3.
         */
        private const val READ_FAILURE_THRESHOLD = 3
    }

    // Written only through setRequest, which keeps _choices in step with the displayed request.
    private val _request = MutableStateFlow<KeyShareRequest?>(null)
    val request = _request.asStateFlow()
    private val _choices = MutableStateFlow<KeyShareChoices?>(null)
    val choices = _choices.asStateFlow()
    // Set on a decoy or refused pick. Cleared when a new non-null request is shown or by
    // dismissMismatch.
    private val _mismatchRejected = MutableStateFlow(false)
    val mismatchRejected = _mismatchRejected.asStateFlow()
    // _setupRequired and _failed are derived from _failure inside setFailure and are never set on
    // their own.
    private val _setupRequired = MutableStateFlow(false)
    val setupRequired = _setupRequired.asStateFlow()
    private val _busy = MutableStateFlow(false)
    val busy = _busy.asStateFlow()
    private val _failed = MutableStateFlow(false)
    val failed = _failed.asStateFlow()
    private val _failure = MutableStateFlow<KeyShareFailure?>(null)
    val failure = _failure.asStateFlow()
    private val _loadFailed = MutableStateFlow(false)
    val loadFailed = _loadFailed.asStateFlow()
    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    // The request the user refused in this instance. It blocks matching approval, canApprove and
    // choicesLocked.
    private var refusedRequest: KeyShareRequest? = null
    // Stays between 0 and 3. While it is above 0, poll refreshes on every signal.
    private var consecutiveReadFailures = 0
    // Clock anchor: serverNow() is serverTime plus whole seconds elapsed on the monotonic clock
    // since sampledAt. For example, serverTime 1000, sampledAt 50_000 and a monotonic 53_700 give
    // 1003.
    private var serverTime: Long? = null
    private var sampledAt = 0L
    // True while a request is found but no usable clock sample exists yet, which keeps poll
    // refreshing.
    private var clockPending = false
    // The request the current anchor was sampled with. A later sample for the same request
    // re-anchors only if it is ahead.
    private var clockRequest: KeyShareRequest? = null
    // Bumped by resolve. refresh compares it with its own snapshot and discards results that
    // finish after a resolve started.
    private var generation = 0

    // A null request is never locked. Only the exact refused request is.
    fun choicesLocked(request: KeyShareRequest?) =
        request != null && request == refusedRequest
    suspend fun choose(request: KeyShareRequest, choice: KeyShareChoice) {
        currentCoroutineContext().ensureActive()
        val choices = _choices.value
        // Ignores the pick while busy, after a session change, or when the choices belong to
        // another request. This also makes choices non-null below.
        if (_busy.value || currentAuth() != owner ||
            _request.value != request || choices?.request != request
        ) return
        when (choice) {
            KeyShareChoice.NoneMatch -> {
                report("Key share choice outcome=none")
                resolve(request, false)
            }
            is KeyShareChoice.Code -> {
                // A code that was not offered is ignored without a report.
                if (choice.code !in choices.codes) return
                // The right code counts as a match only on a request not yet refused. Otherwise
                // even the right code takes the decoy path and rejects.
                if (choice.code == request.code() && request != refusedRequest) {
                    report("Key share choice outcome=match")
                    resolve(request, true)
                } else {
                    report("Key share choice outcome=decoy")
                    // Marked refused in memory before the store write, so a failed write only logs
                    // and the refusal still applies to this instance.
                    refusedRequest = request
                    owner?.let {
                        try {
                            refusals.record(
                                it.env,
                                it.safeId,
                                request.id,
                                request.expiresAt,
                                serverNow(),
                            )
                        } catch (error: Exception) {
                            ApiLogger.logFailure(
                                error,
                                "Key share refusal not persisted: ",
                                report,
                            )
                        }
                    }
                    // Set before resolve, so the mismatch shows even if submitting the rejection
                    // fails.
                    _mismatchRejected.value = true
                    resolve(request, false)
                }
            }
        }
    }

    fun dismissFailure() {
        setFailure(null)
    }

    fun dismissMismatch() {
        _mismatchRejected.value = false
    }

    // Returns at once without an owner. Otherwise loops until the session changes or the caller
    // cancels.
    suspend fun poll(
        events: Flow<WsEvent> = WsClient.events,
        ticks: Flow<Unit> = flow {
            while (true) {
                delay(POLL_INTERVAL_MS)
                emit(Unit)
            }
        },
        isConnected: () -> Boolean = { WsClient.state.value == WsState.CONNECTED },
    ) {
        val session = owner ?: return
        coroutineScope {
            // CONFLATED folds bursts of events and ticks into at most one pending signal, so
            // refreshes never queue up.
            val signals = Channel<Unit>(Channel.CONFLATED)
            var needsRefresh = true
            // UNDISPATCHED starts collecting before the initial signal is sent below.
            val eventJob = launch(start = CoroutineStart.UNDISPATCHED) {
                events.collect {
                    if (it == WsEvent.KeyShareRequested ||
                        it == WsEvent.KeyShareChanged ||
                        it == WsEvent.Connected
                    ) {
                        // Only these events set needsRefresh. Ticks on their own refresh only when
                        // disconnected, after read failures, or while the clock is pending.
                        needsRefresh = true
                        signals.trySend(Unit)
                    }
                }
            }
            val timerJob = launch {
                ticks.collect { signals.trySend(Unit) }
            }
            // Kick off an initial refresh without waiting for the first tick or event.
            signals.trySend(Unit)
            try {
                while (true) {
                    // A null means the channel is closed, which ends the loop.
                    signals.receiveCatching().getOrNull() ?: break
                    if (currentAuth() != session) break
                    // Hides a request once the estimated server time passes its expiry. With no
                    // anchor, the Long.MAX_VALUE fallback expires it here.
                    _request.value?.let { active ->
                        if (active.expiresAt <=
                            (serverNow() ?: Long.MAX_VALUE)
                        ) setRequest(null)
                    }
                    // Skips while a load or resolve runs. When connected, with needsRefresh false,
                    // no failures and no clock pending, a tick does nothing.
                    if (_loading.value || _busy.value ||
                        !(needsRefresh || !isConnected() || consecutiveReadFailures > 0 || clockPending)
                    ) continue
                    // Cleared before refresh, so an event that arrives during the fetch sets it
                    // again and causes another pass.
                    needsRefresh = false
                    refresh()
                }
            } finally {
                eventJob.cancel()
                timerJob.cancel()
                signals.close()
            }
            // Reached only after the loop breaks normally. It clears a request that belonged to
            // the signed-out session.
            if (currentAuth() != session) setRequest(null)
        }
    }

    suspend fun refresh() {
        val session = owner ?: return
        if (_loading.value || _busy.value || currentAuth() != session) return
        _loading.value = true
        val epoch = generation
        // Taken before fetch so advancedTime and usableSample can measure the round trip.
        val startedAt = monotonicMillis()
        try {
            val response = fetch()
            currentCoroutineContext().ensureActive()
            // Drop results that arrive after a sign-out or a resolve started meanwhile.
            if (currentAuth() != session || epoch != generation) return
            when (response) {
                is ApiResult.Success -> {
                    val status = response.data
                    // The response's server time moved forward by the whole seconds the fetch
                    // took, or null on overflow.
                    val receivedAfter = advancedTime(status.serverTime, startedAt)
                    // A non-positive server time, an overflow, or a found request that is not
                    // well-formed for this session counts as a read failure and hides any request.
                    if (status.serverTime <= 0L || receivedAfter == null ||
                        (status.found &&
                            status.request?.wellFormed(
                                session.safeId,
                                status.serverTime,
                            ) != true)
                    ) {
                        setRequest(null)
                        recordReadFailure()
                        report("Key share request format invalid")
                        return
                    }
                    // A valid read resets the failure streak even when no request is found.
                    consecutiveReadFailures = 0
                    _loadFailed.value = false
                    val usable = usableSample(startedAt)
                    // A request is shown but no usable clock sample exists yet: keep polling.
                    clockPending = status.found && status.request != null &&
                        !usable && serverTime == null
                    // A different request always re-anchors, even backwards. The same request
                    // re-anchors only forward; with an anchor estimating 1005, a receivedAfter of
                    // 1004 keeps it and 1007 replaces it.
                    if (status.found && status.request != null && usable) {
                        val sameUsableRequest = clockRequest == status.request &&
                            serverTime != null && receivedAfter <= (serverNow() ?: Long.MAX_VALUE)
                        if (!sameUsableRequest) {
                            serverTime = status.serverTime
                            sampledAt = startedAt
                            clockRequest = status.request
                        }
                    }
                    // Without any anchor, serverNow() is null and the Long.MAX_VALUE fallback
                    // means no request is shown until a usable sample arrives.
                    val live =
                        status.request?.takeIf {
                            status.found && it.expiresAt > (serverNow() ?: Long.MAX_VALUE)
                        }
                    live?.let { request ->
                        val displayNow = serverNow() ?: status.serverTime
                        // A refusal found in the store marks the request refused, as a decoy pick
                        // would.
                        if (persistedRefusal(session, request, displayNow)) {
                            refusedRequest = request
                        }
                    }
                    val changed = _request.value != live
                    // The failure is cleared only when the displayed request changes, so a failure
                    // on the same request survives polling.
                    if (changed) setFailure(null)
                    setRequest(live)
                }
                is ApiResult.Error -> {
                    recordReadFailure()
                    report("Key share request refresh failed")
                }
            }
        } finally {
            // In finally so the early returns above also clear loading.
            _loading.value = false
        }
    }

    suspend fun resolve(request: KeyShareRequest, approve: Boolean) {
        currentCoroutineContext().ensureActive()
        val authority = owner ?: return
        if (_busy.value || currentAuth() != authority || _request.value != request) return
        // Invalidates any refresh already in flight before this resolve touches state.
        generation++
        _busy.value = true
        // Records how far the attempt got. The failure mapping uses it, and the catch block uses
        // it to pick the error code.
        var stage = KeyShareStage.SUBMIT
        try {
            setFailure(null)
            val action = if (approve) {
                stage = KeyShareStage.AUTHENTICATE
                // Checked before and again after authenticate, since the request may expire or be
                // refused while the user authenticates.
                if (!canApprove(request, authority)) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                val outcome = authenticate()
                currentCoroutineContext().ensureActive()
                if (currentAuth() != authority) return
                when (outcome) {
                    KeyShareAuthenticationResult.Authenticated -> Unit
                    KeyShareAuthenticationResult.SetupRequired -> {
                        resolveFail(stage, authority, approve, "device_credential_required")
                        return
                    }
                    KeyShareAuthenticationResult.Failed -> {
                        resolveFail(stage, authority, approve, "authentication_failed")
                        return
                    }
                    // Cancelled by the user: returns with no failure shown.
                    KeyShareAuthenticationResult.Cancelled -> return
                }
                if (!canApprove(request, authority)) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                // Re-read the request from the server to confirm it is unchanged before exporting.
                stage = KeyShareStage.REREAD
                val startedAt = monotonicMillis()
                // Only a Success result gets past the Error check below, so the cast that follows
                // holds.
                val response = fetch()
                currentCoroutineContext().ensureActive()
                if (currentAuth() != authority) return
                if (response is ApiResult.Error) {
                    resolveFail(stage, authority, approve, response.code)
                    return
                }
                val status = (response as ApiResult.Success).data
                val localNow = serverNow()
                if (localNow == null) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                val remoteNow = advancedTime(status.serverTime, startedAt)
                if (remoteNow == null) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                val usable = usableSample(startedAt)
                // Takes the later of the two clocks, so expiry is judged by the more advanced one.
                // For example, local 1000 and remote 1003 give 1003.
                val confirmedNow = if (usable) maxOf(localNow, remoteNow) else localNow
                val live = status.request
                // Any difference in fields, canonical form or code means the server request no
                // longer matches what the user saw.
                if (
                    status.serverTime <= 0L ||
                    !status.found || live == null ||
                    live != request || live.canonical() != request.canonical() ||
                    live.code() != request.code()
                ) {
                    resolveFail(stage, authority, approve, "key_share_changed")
                    return
                }
                if (!request.wellFormed(authority.safeId, confirmedNow) ||
                    !canApprove(request, authority)
                ) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                // Moves the anchor forward only when the fresh sample is usable and ahead.
                if (usable && remoteNow > localNow) {
                    serverTime = status.serverTime
                    sampledAt = startedAt
                }
                stage = KeyShareStage.EXPORT
                // An exception from bootstrap or export is caught below with stage EXPORT and
                // becomes e2ee_storage_unavailable.
                bootstrap(authority.safeId)
                currentCoroutineContext().ensureActive()
                if (currentAuth() != authority) return
                if (!canApprove(request, authority)) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                val exportNow = serverNow()
                if (exportNow == null) {
                    resolveFail(stage, authority, approve, "key_share_expired")
                    return
                }
                export(request, exportNow)
            } else {
                // A rejection needs no authentication or key export, only the id and action.
                mapOf("id" to request.id, "action" to "reject")
            }
            currentCoroutineContext().ensureActive()
            // Resetting the stage maps an exception from submit to key_share_changed.
            stage = KeyShareStage.SUBMIT
            if (currentAuth() != authority) return
            val result = submit(action)
            currentCoroutineContext().ensureActive()
            when (result) {
                is ApiResult.Success -> {
                    // Clears the request only if the same session still shows the same request id.
                    if (currentAuth() == authority && _request.value?.id == request.id) {
                        setRequest(null)
                        consecutiveReadFailures = 0
                        _loadFailed.value = false
                    }
                }
                is ApiResult.Error -> resolveFail(stage, authority, approve, result.code)
            }
        } catch (error: Exception) {
            // Kotlin's CancellationException is an Exception, so it is rethrown to let
            // cancellation propagate instead of showing a failure.
            if (error is CancellationException) throw error
            resolveFail(
                stage,
                authority,
                approve,
                if (stage == KeyShareStage.EXPORT) "e2ee_storage_unavailable" else
                    "key_share_changed",
            )
        } finally {
            _busy.value = false
        }
    }

    // RETRY and VERIFY_AGAIN rerun resolve with the failed attempt's approve flag. The other
    // remedies only dismiss the failure.
    suspend fun retry(request: KeyShareRequest) {
        val failure = _failure.value ?: return
        when (failure.remedy) {
            KeyShareRemedy.RETRY, KeyShareRemedy.VERIFY_AGAIN ->
                resolve(request, failure.approve)
            KeyShareRemedy.OPEN_SETTINGS, KeyShareRemedy.START_AGAIN_ON_WEB ->
                setFailure(null)
        }
    }

    private fun setRequest(request: KeyShareRequest?) {
        if (_request.value != request) {
            // Choices are rebuilt only when the request changes, so repeated polls of the same
            // request keep the same choices object.
            _choices.value = request?.let(makeChoices)
            if (request != null) {
                _mismatchRejected.value = false
            }
        }
        _request.value = request
    }

    private fun setFailure(failure: KeyShareFailure?) {
        _failure.value = failure
        // OPEN_SETTINGS raises setupRequired. Any other failure raises failed. Null clears both.
        _setupRequired.value = failure?.remedy == KeyShareRemedy.OPEN_SETTINGS
        _failed.value =
            failure != null && failure.remedy != KeyShareRemedy.OPEN_SETTINGS
    }

    private fun resolveFail(
        stage: KeyShareStage,
        authority: AuthSession,
        approve: Boolean,
        code: String,
    ) {
        // Always logged, but the failure is shown only if the session is unchanged.
        report("Key sharing incomplete stage=${stage.name} code=$code")
        if (currentAuth() == authority) {
            setFailure(KeyShareFailures.of(stage, code, approve, errorClass))
        }
    }

    private fun recordReadFailure() {
        // Counts 1, 2, 3 and then stays at 3, so the counter cannot grow without bound.
        consecutiveReadFailures =
            (consecutiveReadFailures + 1).coerceAtMost(READ_FAILURE_THRESHOLD)
        _loadFailed.value = consecutiveReadFailures >= READ_FAILURE_THRESHOLD
    }

    // Requires the same session, the same displayed request, no refusal in memory or in the store,
    // and a well-formed request. Without a clock anchor, well-formedness is checked at
    // Long.MAX_VALUE.
    private fun canApprove(request: KeyShareRequest, authority: AuthSession) =
        currentAuth() == authority &&
            _request.value == request &&
            request != refusedRequest &&
            !persistedRefusal(authority, request, serverNow()) &&
            request.wellFormed(authority.safeId, serverNow() ?: Long.MAX_VALUE)

    // An unreadable refusal store counts as refused.
    private fun persistedRefusal(
        authority: AuthSession,
        request: KeyShareRequest,
        now: Long?,
    ) = try {
        refusals.contains(authority.env, authority.safeId, request.id, now)
    } catch (error: Exception) {
        ApiLogger.logFailure(error, "Key share refusal unreadable: ", report)
        true
    }

    // Advances a server timestamp by the whole seconds elapsed since startedAt; null on overflow.
    private fun advancedTime(sample: Long, startedAt: Long): Long? {
        val elapsed = monotonicMillis() - startedAt
        // A negative elapsed time is clamped to 0, so the sample never moves backwards.
        val safeElapsed = if (elapsed < 0L) 0L else elapsed
        // Whole seconds only: a sample of 1000 with 2_500 ms elapsed gives 1002.
        val delta = safeElapsed / 1000L
        return if (sample > Long.MAX_VALUE - delta) null else sample + delta
    }

    // Samples taken over a round trip longer than 10 s are too imprecise to anchor the clock.
    private fun usableSample(startedAt: Long): Boolean {
        val rtt = monotonicMillis() - startedAt
        if (rtt <= 10_000L) return true
        // The round trip is logged in whole seconds.
        report("Key share clock sample rejected rtt=${rtt / 1000L}s")
        return false
    }

    // Null until refresh or resolve stores the first usable anchor.
    private fun serverNow() = serverTime?.let { sample ->
            advancedTime(sample, sampledAt)
        }
}
