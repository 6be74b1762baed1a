/*
 * Keeps one observable state for the web sign-in request tied to the session and server
 * environment captured at construction, and drops or resets results once either changes. poll
 * drives reads: socket events and timer ticks feed one conflated signal channel, and a single loop
 * turns each signal into at most one refresh. end and dismiss are user actions that bump a
 * generation counter so reads started earlier cannot overwrite their outcome. retry replays
 * whichever step last failed, and every state write first checks _current.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import app.quabedex.services.SessionPinLock
import app.quabedex.services.WebSessionEndResponse
import app.quabedex.services.WebSignInResponse
import app.quabedex.services.WebSignInSession
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import app.quabedex.services.WsState
import app.quabedex.services.endWebSession
import app.quabedex.services.webSession
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Owns the pending web sign-in request for one signed-in session.
 *
 * Long polling waits for a socket event. Manual polling asks immediately and
 * roughly every five seconds while active; repeated events and slow reads
 * coalesce into one pending refresh, so no burst can create overlapping reads.
 * Every async outcome is checked against the owning session and environment
 * before it may publish or dismiss anything.
 */
internal class WebSignInVM(
    private val owner: AuthSession? = AuthMgr.session,
    private val currentAuth: () -> AuthSession? = { AuthMgr.session },
    private val currentEnv: () -> ServerEnv = { API.serverEnv },
    private val fetch: suspend (AuthSession) -> ApiResult<WebSignInResponse> = { session ->
        API.webSession(session)
    },
    private val submit: suspend (AuthSession, String) -> ApiResult<WebSessionEndResponse> = { session, id ->
        API.endWebSession(session, id)
    },
    private val dismissals: WebSignInDismissalStore = WebSignInDismissals.preferences(),
    private val errorClass: (String) -> ErrorClass = ErrorClassifier::cls,
    private val report: (String) -> Unit = { message -> Logger.warning(message, "WebSignIn") },
) {
    // Single source of truth for the UI. Writes happen from poll, refresh, end, dismiss and retry,
    // and each one copies the latest value.
    private val _state = MutableStateFlow(WebSignInState())
    val state: StateFlow<WebSignInState> = _state.asStateFlow()

    /** Bumped by user actions so that an older in-flight read cannot publish over them. */
    private var generation = 0
    // Conflated, so any burst of sends between two loop iterations collapses into one pending
    // wake-up and reads never queue up.
    private val signals = Channel<Unit>(Channel.CONFLATED)
    // Starts true so the first signal in poll always performs a read, even while the socket is
    // connected and nothing has failed.
    private var needsRefresh = true
    // Compared only by identity: refresh snapshots it, and a new object means a notice arrived
    // while that read was in flight.
    private var noticeRevision = Any()

    // Requires the same session object and the same env object by reference. A re-login or an
    // environment switch makes every later check false, even if the values look equal.
    private fun _current(): Boolean = owner != null && currentAuth() === owner && currentEnv() === owner.env

    // After the owner is gone, failures are dropped rather than shown against someone else's
    // session.
    private fun _fail(step: WebSignInStep, code: String) {
        if (_current()) _state.value = _state.value.copy(failure = WebSignInFailure(step, code))
    }

    /**
     * Forget a request only after its own opaque identifier was stored. A
     * local failure changes only the Dismiss step's recoverable failure and
     * must not imply that the request ended or that its visible status
     * changed.
     */
    fun dismiss(current: WebSignInSession) {
        val owner = owner ?: return
        // Ignores the call while end is in flight or when the caller holds a request that is no
        // longer the one shown.
        if (!_current() || _state.value.busy || current != _state.value.session) return
        // An older slow read may discover the same request later, but it must
        // not redisplay the choice or its failure over this newer user act.
        generation += 1
        try {
            // Persist only while still current, under the session lock.
            val claimed = SessionPinLock.withLock {
                if (!_current()) {
                    false
                } else {
                    // A null id throws here. The catch below turns that into the Dismiss failure
                    // and leaves the request on screen.
                    dismissals.record(owner.env, owner.safeId, requireNotNull(current.id))
                    true
                }
            }
            // Clears the request only if the write happened and ownership survived the lock.
            // Otherwise the state is left as it was.
            if (claimed && _current()) {
                _state.value = _state.value.copy(session = null, failure = null)
            }
        } catch (cause: Exception) {
            report("Web sign-in choice save failed: ${cause.javaClass.simpleName}")
            _fail(WebSignInStep.DISMISS, "local_choice_unavailable")
        }
    }

    fun dismissSuccess() {
        // Only acknowledges the ended banner. The request and any failure are untouched.
        _state.value = _state.value.copy(ended = false)
    }

    suspend fun end(session: WebSignInSession) {
        val current = owner ?: return
        if (!_current() || _state.value.busy || session != _state.value.session) return
        generation += 1
        // Setting busy makes refresh, dismiss and other end calls back off until the finally block
        // clears it.
        _state.value = _state.value.copy(busy = true, failure = null)
        var refreshAfter = false
        try {
            when (val result = submit(current, requireNotNull(session.id))) {
                is ApiResult.Error ->
                    if (_current()) {
                        _fail(WebSignInStep.END, result.code)
                    }

                is ApiResult.Success -> {
                    // If the caller was cancelled while the response arrived, this throws
                    // CancellationException, so the result is not applied and a refresh is queued
                    // instead.
                    coroutineContext.ensureActive()
                    if (_current()) {
                        val ended = result.data.ended
                        if (ended != null) {
                            _state.value = _state.value.copy(session = null, ended = ended)
                            // ended == false means the server kept the request, so a fresh read
                            // shows its real status. ended == true needs no read.
                            refreshAfter = !ended
                        } else {
                            _fail(WebSignInStep.END, "invalid_response")
                        }
                    }
                }
            }
        } catch (cause: CancellationException) {
            // The interrupted op may have completed or not finished, so one
            // new fetch reconciles that uncertainty.
            requestRefresh()
            throw cause
        } catch (cause: Exception) {
            report("Web sign-in end failed: ${cause.javaClass.simpleName}")
            _fail(WebSignInStep.END, "network_error")
        } finally {
            // Ownership may have been lost during the network call. In that case the whole state
            // is reset instead of just clearing busy.
            if (_current()) {
                _state.value = _state.value.copy(busy = false)
            } else {
                _state.value = WebSignInState()
            }
            // Runs after busy is cleared, so the loop's signal is not skipped by the busy check in
            // poll.
            if (refreshAfter) requestRefresh()
        }
    }

    /**
     * Own the foreground refresh lifetime. [events] requests a refresh on a
     * web sign-in notice or a reconnect; [ticks] wakes the loop so that a
     * disconnected socket or a retryable read failure is polled again. None of
     * these producers can overlap a read.
     */
    suspend fun poll(
        events: Flow<WsEvent> = WsClient.events,
        ticks: Flow<Unit> = flow {
            // Default ticker: one Unit every POLL_INTERVAL_MS until the surrounding scope cancels
            // it.
            while (true) {
                delay(POLL_INTERVAL_MS)
                emit(Unit)
            }
        },
        isConnected: () -> Boolean = { WsClient.state.value == WsState.CONNECTED },
    ) {
        coroutineScope {
            // UNDISPATCHED starts collecting right away on this thread, so an event that arrives
            // before the loop starts is not missed.
            val eventJob = launch(start = CoroutineStart.UNDISPATCHED) {
                events.collect {
                    when (it) {
                        WsEvent.WebSignIn -> {
                            requestRefresh(newNotice = true)
                        }

                        WsEvent.Connected -> {
                            requestRefresh()
                        }

                        else -> {}
                    }
                }
            }
            // Ticks only wake the loop without setting needsRefresh, so a tick reads only when the
            // socket is down or a retryable read failure is showing.
            val timerJob = launch { ticks.collect { signals.trySend(Unit) } }
            // Queues the initial read, which consumes the needsRefresh flag that starts out true.
            requestRefresh()
            try {
                // refresh is awaited inside the loop, so reads started here run one after another.
                // Signals sent meanwhile merge into one.
                for (ignored in signals) {
                    // Stops polling for good once the owner changes, leaving an empty state.
                    if (!_current()) {
                        _state.value = WebSignInState()
                        break
                    }
                    val s = _state.value
                    // Re-check immediately before reading.
                    if (s.loading || s.busy) continue
                    // For example, a READ failure whose code classifies as anything but TERMINAL
                    // keeps ticks reading. A TERMINAL one waits for an explicit request.
                    val retryableIdentity =
                        s.failure?.step == WebSignInStep.READ &&
                            errorClass(s.failure.code) != ErrorClass.TERMINAL
                    // Example: connected, flag false, no failure, so the tick does nothing. If the
                    // socket drops, every five-second tick reads.
                    if (needsRefresh || !isConnected() || retryableIdentity) {
                        needsRefresh = false
                        refresh()
                    }
                }
            } finally {
                eventJob.cancel()
                timerJob.cancel()
            }
        }
    }

    suspend fun refresh() {
        val current = owner ?: return
        if (!_current()) {
            _state.value = WebSignInState()
            return
        }
        val s = _state.value
        if (s.loading || s.busy) {
            requestRefresh()
            return
        }
        // Snapshots taken before suspending. They let the code after fetch tell whether a user
        // action or a new notice happened meanwhile.
        val op = generation
        val lifetime = noticeRevision
        _state.value = _state.value.copy(loading = true)
        try {
            val r = fetch(current)
            coroutineContext.ensureActive()
            // A newer end or dismiss bumped generation, so this response is discarded. finally
            // still clears loading.
            if (!_current() || op != generation) {
                return
            }
            when (r) {
                is ApiResult.Error ->
                    _fail(WebSignInStep.READ, r.code)

                is ApiResult.Success -> {
                    val response = r.data
                    if (!response.valid()) {
                        _fail(WebSignInStep.READ, "invalid_response")
                        return
                    }
                    val session = response.session
                    // A successful read clears a read failure. An End/Dismiss
                    // failure stays visible only while the same request is
                    // still shown, so Retry never repeats the wrong operation.
                    var failure =
                        if (
                            _state.value.failure?.step != WebSignInStep.READ && session != null && session.id == _state.value.session?.id
                        ) {
                            _state.value.failure
                        } else {
                            null
                        }
                    // A failing dismissal store shows the request instead of hiding it, and flags
                    // the Dismiss step so Retry can store the choice again.
                    val hidden =
                        session != null && try {
                            dismissals.contains(current.env, current.safeId, requireNotNull(session.id))
                        } catch (cause: Exception) {
                            report("Web sign-in choice read failed: ${cause.javaClass.simpleName}")
                            failure = WebSignInFailure(WebSignInStep.DISMISS, "local_choice_unavailable")
                            false
                        }
                    _state.value =
                        _state.value.copy(
                            session = session.takeIf { !hidden },
                            failure = failure,
                            ended = _state.value.ended && session == null,
                            // A notice that arrived during this read stays noticed.
                            noticed = _state.value.noticed && lifetime !== noticeRevision,
                        )
                }
            }
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            report("Web sign-in status read failed: ${cause.javaClass.simpleName}")
            // Network failures from a superseded read are reported but not shown.
            if (op == generation) _fail(WebSignInStep.READ, "network_error")
        } finally {
            if (_current()) {
                _state.value = _state.value.copy(loading = false)
            } else {
                _state.value = WebSignInState()
            }
        }
    }

    // Marks work as pending and wakes the loop. It returns without effect once ownership is lost.
    fun requestRefresh(newNotice: Boolean = false) {
        if (!_current()) return
        if (newNotice) {
            // A fresh identity tells any in-flight read to keep the noticed flag set.
            noticeRevision = Any()
            _state.value = _state.value.copy(noticed = true)
        }
        needsRefresh = true
        signals.trySend(Unit)
    }

    suspend fun retry() {
        // Retry re-runs only the step that failed. END and DISMISS need a request still shown,
        // otherwise nothing happens.
        val failure = _state.value.failure ?: return
        when (failure.step) {
            WebSignInStep.READ -> refresh()
            WebSignInStep.END ->
                _state.value.session?.let {
                    end(it)
                }

            WebSignInStep.DISMISS ->
                _state.value.session?.let {
                    dismiss(it)
                }
        }
    }

    companion object {
        /**
         * Interval between ticker wake-ups in milliseconds.
         */
        const val POLL_INTERVAL_MS: Long = 5_000L
    }
}
