/*
 * Turns member reads and socket events from a FindMeMapClient into map targets, plus loading and
 * error flows. start() waits for the client to be ready, runs a first read through issueWatch,
 * then starts a heartbeat loop. Socket events either patch targets in place or schedule another
 * read. The fields started, paused, needsRearm and watchGeneration gate every entry point, and
 * requestIds ties approval and denial frames to member rows. stop() bumps the generation so async
 * work still in flight drops its result, and it unwatches on a scope that outlives the view model.
 */
package app.quabedex.findme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.quabedex.services.ApiResult
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.quabedex.services.WsEvent
import app.api.errors.UiError
import app.feedback.ContactsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * FindMe map view model: watches the member locations of one mode (a group, a direct peer or the
 * plaza) and exposes them as map targets, together with loading and error state.
 */
class FindMeMapVM(
    /** The mode this map watches; fixed for the view model's lifetime. */
    private val mode: Mode,
    private val client: FindMeMapClient,
    private val beginActivity: () -> ContactActivityTicket? = { ContactActivityTicket.begin() },
    private val recordActivity: (String, ContactActivityTicket?) -> Unit = { peer, ticket ->
        ContactsViewModel.recordActivity(peer, ticket)
    },
    private val errorOf: (ApiResult.Error) -> UiError = ::findMeMapUiError,
) : ViewModel() {
    // Builds the view model with the live client and the default hooks; Factory uses this
    // constructor.
    constructor(mode: Mode) : this(mode, LiveFindMeMapClient())

    /** The map's watch mode. */
    sealed class Mode {
        // ownerId must equal a frame's owner_id, and groupId is matched against a frame source of
        // the form "group:<id>".
        data class P2P(val ownerId: String, val nickname: String) : Mode()
        data class Group(val groupId: Int) : Mode()
        data object Plaza : Mode()
    }

    // Always replaced with a new list, never mutated in place, so every change reaches collectors.
    private val _targets = MutableStateFlow<List<WatchTarget>>(emptyList())
    val targets: StateFlow<List<WatchTarget>> = _targets.asStateFlow()

    // Also acts as the in-flight flag that issueWatch, onDenied and restartWatch check.
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    // Cleared only after a full, well-formed member read has been applied.
    private val _error = MutableStateFlow<UiError?>(null)
    val error: StateFlow<UiError?> = _error.asStateFlow()

    // Asked with each read's error code (null on success); when it says reload, the result is
    // discarded and the read is re-run.
    private val recovery = FindMeMapRecovery()

    // member id -> request id from the latest member read.
    private val requestIds = mutableMapOf<String, Long>()
    // Denials that arrive while a watch read is in flight; re-applied once the read completes.
    // Capped at DEFERRED_DENIAL_LIMIT, past which a full re-read is scheduled instead.
    private val deferredDenials = mutableSetOf<Pair<String, Long>>()
    // Every event handler returns early while this is false.
    private var started = false
    // Set by stop and cleared only by start, so restartWatch does nothing after a stop until start
    // is called directly.
    private var paused = false
    // Consumed in issueWatch's finally, where it launches exactly one follow-up read however many
    // requests arrived in the meantime.
    private var needsRearm = false
    // Incremented only by stop; async work captures it and drops its result if it has changed.
    private var watchGeneration = 0L
    // Passed to each read and updated through onRequestId; restartWatch resets it to null.
    private var watchRequestId: String? = null
    private var renewJob: Job? = null
    companion object {
        private const val WATCH_RENEW_MS = 12_000L
        private const val DEFERRED_DENIAL_LIMIT = 200

        /**
         * Not tied to viewModelScope, so an unwatch started from onCleared can still run;
         * SupervisorJob keeps one failed job from cancelling the scope.
         */
        private val teardownScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        /**
         * Exact match against three statuses; "rejected" is also the status that denials and
         * rejected watch-ends assign.
         */
        internal fun isTerminalStatus(status: String): Boolean =
            status in setOf("rejected", "expired", "cancelled")
    }

    init {
        // Route socket events to the matching handlers.
        viewModelScope.launch {
            // Collects for the view model's whole lifetime, even before start; the handlers
            // themselves check started. Event types not listed are ignored.
            client.events.collect { frame ->
                when (frame) {
                    is WsEvent.LocationUpdated -> onLocationUpdated(frame.payload)
                    is WsEvent.LocationWatchEnded -> onWatchEnded(frame.payload)
                    is WsEvent.LocationRequestApproved -> onApproved(frame.payload)
                    is WsEvent.LocationRequestDenied -> onDenied(frame.payload)
                    is WsEvent.LocReady -> rearm()
                    else -> Unit
                }
            }
        }
    }

    private fun _isCurrent(): Boolean = client.current()

    // Rewrites a "keyset_changed" error as "findme_members_changed" before errorOf; every other
    // error passes through unchanged.
    private fun _uiError(error: ApiResult.Error): UiError = errorOf(
        if (error.code == "keyset_changed") {
            ApiResult.Error("findme_members_changed", "findme_members_changed")
        } else {
            error
        }
    )

    /** Applies a member read: rebuilds the targets, keeps the request ids of surviving members,
     *  and reports read errors or malformed replies. */
    private fun applyMembers(result: ApiResult<Map<String, Any?>>, idField: String) {
        // On an error, the existing targets and request ids are kept; only the error flow changes.
        if (result is ApiResult.Error) {
            _error.value = _uiError(result)
            return
        }
        // Any non-Error result is treated as a Success; a missing or non-list "members" value
        // becomes null.
        val list = (result as ApiResult.Success<Map<String, Any?>>).data["members"] as? List<Map<String, Any?>>
        val members = list?.let { findMeMemberRows(it, idField) }
        if (members == null) {
            _error.value = errorOf(ApiResult.Error("malformed", "malformed"))
            return
        }
        // Members absent from this read lose their recorded request id, so a later denial for them
        // matches nothing.
        val surviving = members.mapNotNull { locStr(it, idField) }.toSet()
        requestIds.keys.retainAll(surviving)
        // Last known location per member, used as a stale fallback when a snapshot can't be opened.
        val previous = _targets.value.mapNotNull { target ->
            target.location?.let { target.id to it }
        }.toMap()
        // Rows without an id are skipped. A member with no usable snapshot keeps its previous
        // location marked stale, or null if it had none. The nickname falls back to the id and the
        // status to "watching".
        _targets.value = members.mapNotNull { m ->
            val id = locStr(m, idField) ?: return@mapNotNull null
            // Remember the member's request id.
            locLong(m, "request_id")?.let { requestIds[id] = it }
            // Open the member's snapshot; otherwise fall back to the previous location marked stale.
            val opened = (m["snapshot"] as? Map<String, Any?>)?.let { LocationCrypto.open(id, it) }
                ?: previous[id]?.copy(stale = true)
            WatchTarget(
                id,
                locStr(m, "nickname") ?: id,
                opened,
                locStr(m, "status") ?: "watching",
            )
        }
        _error.value = null
    }

    /** Reads the watched members and renders them. A call while a read is in flight schedules
     *  one follow-up read. */
    private suspend fun issueWatch(
        freshContactConsent: Boolean = false,
        activityTicket: ContactActivityTicket? = null,
    ) {
        // Nothing is read before start or while the client is not current.
        if (!started || !_isCurrent()) return
        // Calls that arrive during a read are coalesced: three calls during one read lead to a
        // single follow-up read.
        if (_loading.value) {
            needsRearm = true
            return
        }
        val generation = watchGeneration
        // Only denials that arrive during this read are re-applied afterwards.
        deferredDenials.clear()
        _loading.value = true
        try {
            // The isCurrent lambda lets the client abandon a stale read, and a request id is
            // stored only for the same generation. A null result returns early, but finally still
            // runs.
            val result = client.read(
                mode = mode,
                requestId = watchRequestId,
                isCurrent = { started && generation == watchGeneration && _isCurrent() },
                onRequestId = {
                    if (generation == watchGeneration) watchRequestId = it
                },
                freshContactConsent = freshContactConsent,
            ) ?: return
            // Results that arrive after a stop or a generation change are dropped without touching
            // the targets.
            if (!started || generation != watchGeneration || !_isCurrent()) return
            val err = result as? ApiResult.Error
            if (recovery.shouldReload(err?.code)) {
                needsRearm = true
                return
            }
            // Plaza rows are keyed by owner_id, the other modes by safe_id.
            val idField = if (mode is Mode.Plaza) "owner_id" else "safe_id"
            applyMembers(result, idField)
            // applyMembers rebuilt the targets and overwrote any "rejected" status set during the
            // read, so queued denials are applied again; any match schedules another read.
            for (des in deferredDenials) {
                if (_applyDenied(des)) needsRearm = true
            }
            val ticket = activityTicket
            val freshP2P = mode as? Mode.P2P
            // Activity is recorded only on a start or restart, and only when a P2P read succeeded
            // with no error and the owner's row is live. For example, an owner row with status
            // "rejected" records nothing.
            if (
                freshContactConsent &&
                result is ApiResult.Success &&
                _error.value == null &&
                freshP2P != null &&
                _targets.value.any {
                    it.id == freshP2P.ownerId && it.status in setOf("watching", "pending", "approved")
                }
            ) {
                recordActivity(freshP2P.ownerId, ticket)
            }
        } finally {
            deferredDenials.clear()
            _loading.value = false
            // The follow-up runs in a new coroutine after loading is cleared, so it passes the
            // loading check; it carries no fresh consent.
            if (needsRearm) {
                needsRearm = false
                viewModelScope.launch { issueWatch() }
            }
        }
    }

    /** An approval re-issues the watch when it matches the current mode: a direct watch approval
     *  from the watched owner (P2P) or a watch approval for this group (Group). Plaza ignores
     *  approvals, and an approval for a request id other than the recorded one is ignored.
     */
    private fun onApproved(frame: Map<String, Any?>) {
        if (!started || !_isCurrent()) return
        val ownerId = locStr(frame, "owner_id") ?: return
        val requestId = locLong(frame, "request_id") ?: return
        // With no recorded id, any request id is accepted. With recorded id 7, a frame carrying 8
        // is ignored.
        val prior = requestIds[ownerId]
        if (prior != null && prior != requestId) return
        when (val m = mode) {
            is Mode.P2P -> {
                if (m.ownerId != ownerId) return
                if (locStr(frame, "kind") != "watch") return
                if (locStr(frame, "source") != "direct") return
            }
            is Mode.Group -> {
                if (locStr(frame, "kind") != "watch") return
                if (locStr(frame, "source") != "group:${m.groupId}") return
            }
            Mode.Plaza -> return
        }
        // If a read is already in flight, this only marks needsRearm.
        viewModelScope.launch { issueWatch() }
    }

    /** Deny/expiry for P2P and Group (Plaza ignores it): the member row whose recorded request id
     *  matches goes terminal. */
    private fun onDenied(frame: Map<String, Any?>) {
        if (!started || !_isCurrent()) return
        val ownerId = locStr(frame, "owner_id") ?: return
        val requestId = locLong(frame, "request_id") ?: return
        // Non-positive request ids are ignored.
        if (requestId <= 0L) return
        when (val m = mode) {
            is Mode.P2P -> if (m.ownerId != ownerId) return
            is Mode.Group -> Unit
            Mode.Plaza -> return
        }
        // While a read is in flight, queue the denial so it is re-applied after the read;
        // past the cap, schedule a full re-read instead.
        val deny = Pair(ownerId, requestId)
        // A new denial past the cap is not queued; needsRearm is set instead. A denial already
        // queued never trips the cap.
        if (_loading.value) {
            if (deny !in deferredDenials && deferredDenials.size >= DEFERRED_DENIAL_LIMIT) {
                needsRearm = true
                Logger.warning("Deferred denial capacity reached; reconciling watch", "FindMe")
            } else {
                deferredDenials += deny
            }
            // Applied right away so the map changes now; whether to re-read is decided after the
            // in-flight read ends.
            _applyDenied(deny)
        } else if (_applyDenied(deny)) {
            viewModelScope.launch { issueWatch() }
        }
    }

    private fun _applyDenied(denial: Pair<String, Long>): Boolean {
        // Matches only when the recorded request id equals the frame's id and the member is shown.
        // The last location is kept but marked stale. Returns whether anything changed.
        if (requestIds[denial.first] == denial.second && _targets.value.any { it.id == denial.first }) {
            _targets.value = _targets.value.map { target ->
                if (target.id != denial.first) target
                else target.copy(location = target.location?.copy(stale = true), status = "rejected")
            }
            return true
        } else return false
    }

    /** A live location frame: decrypt it and update the owner's pin. */
    private fun onLocationUpdated(frame: Map<String, Any?>) {
        if (!started || !_isCurrent()) return
        val ownerId = locStr(frame, "owner_id") ?: return
        // Frames that fail to decrypt are dropped.
        val opened = LocationCrypto.open(ownerId, frame) ?: return
        // A live frame resets the status to "watching" even after "rejected" or "offline"; an
        // unknown owner changes nothing.
        _targets.value = _targets.value.map { target ->
            if (target.id == ownerId) target.copy(location = opened.copy(stale = false), status = "watching") else target
        }
    }

    /** Watch ended: keep the last location marked stale and mark the target rejected or offline. */
    private fun onWatchEnded(frame: Map<String, Any?>) {
        if (!started || !_isCurrent()) return
        val ownerId = locStr(frame, "owner_id") ?: return
        // A missing reason counts as "offline"; only "rejected" maps to "rejected".
        val reason = locStr(frame, "reason") ?: "offline"
        _targets.value = _targets.value.map { target ->
            if (target.id != ownerId) target
            else target.copy(
                location = target.location?.copy(stale = true),
                status = if (reason == "rejected") "rejected" else "offline",
            )
        }
    }

    private suspend fun rearm() {
        // Runs on LocReady events, but only once the client reports ready.
        if (!started || !client.ready || !_isCurrent()) return
        issueWatch()
    }

    private fun startRenew() {
        // The old loop is cancelled before the checks, so two loops never run at once.
        renewJob?.cancel()
        if (!started || !_isCurrent()) return
        renewJob = viewModelScope.launch {
            while (isActive) {
                // The first heartbeat comes 12 s after the loop starts, not immediately.
                delay(WATCH_RENEW_MS)
                if (!started || !_isCurrent()) break
                // Periodic heartbeat while the watch is running.
                client.heartbeat()
            }
        }
    }

    /** Re-issues the watch from scratch, or starts it if it is not started yet. */
    fun restartWatch() {
        if (paused || _loading.value || !_isCurrent()) return
        if (!started) {
            start()
            return
        }
        // A restart forgets the request state of the old watch.
        watchRequestId = null
        requestIds.clear()
        _error.value = null
        val ticket = beginActivity()
        viewModelScope.launch { issueWatch(freshContactConsent = true, activityTicket = ticket) }
    }

    /**
     * Starts watching: waits for the client to be ready, issues the watch and starts the renew
     * loop. No-op while already started. [stop] bumps `watchGeneration`, so a start still in
     * flight does nothing further once the view stopped.
     */
    fun start() {
        // Captured before suspending, so a stop during ensureReady is detected afterwards.
        if (started || !_isCurrent()) return
        val generation = watchGeneration
        val ticket = beginActivity()
        paused = false
        // Set before ensureReady, so repeated start calls are ignored while it waits.
        started = true
        viewModelScope.launch {
            val ready = client.ensureReady()
            if (!ready) {
                // Only the same live run resets started, which lets a later start retry, and shows
                // the error.
                if (_isCurrent() && started && generation == watchGeneration) {
                    started = false
                    _error.value = errorOf(ApiResult.Error("loc_ws_required", "loc_ws_required"))
                }
                return@launch
            }
            if (!started || generation != watchGeneration || !_isCurrent()) return@launch
            // Suspends until the first read ends, so the renew loop starts after it.
            issueWatch(freshContactConsent = true, activityTicket = ticket)
            if (started && generation == watchGeneration && _isCurrent()) startRenew()
        }
    }

    fun stop() {
        watchGeneration += 1
        deferredDenials.clear()
        started = false
        // Blocks restartWatch until start is called again.
        paused = true
        needsRearm = false
        renewJob?.cancel()
        renewJob = null
        // Unwatch on a scope that outlives the view model.
        teardownScope.launch { if (_isCurrent()) client.unwatch(mode) }
    }

    // Clearing the view model also unwatches.
    override fun onCleared() = stop()

    // Ignores modelClass and always builds a FindMeMapVM with the live client.
    class Factory(private val mode: Mode) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FindMeMapVM(mode) as T
    }
}
