/*
 * Runs the location-sharing feature for the signed-in account: incoming requests from contacts to
 * see this device's location, and outgoing pings asking a contact for theirs. Incoming requests
 * arrive through loadRequests, pushes and openIncomingRequest, and pass through
 * queueIncomingTrustCheck, which lists one only after its sender's key checks out. Outgoing pings
 * start in ping, are saved per account, sent by sendPing, moved on by server replies and socket or
 * push events, and torn down in clearPing. incomingRevision and session or login identity checks
 * let late async work see that it has been overtaken.
 */
package app.quabedex.findme

import android.content.Context
import android.content.SharedPreferences
import app.feedback.AppContextHolder
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.verificationCancelDeclines
import app.quabedex.security.blockedText
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.ContactVerificationRoute
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.IncomingLogin
import app.quabedex.services.Logger
import app.quabedex.services.PageExpiryClock
import app.quabedex.services.SecureStore
import app.quabedex.services.SendTicket
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import app.quabedex.contacts.ContactsViewModel
import app.feedback.AppContextHolder as LocaleContext
import app.api.errors.StringResolver as Translations
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.quabedex.ui.MessageBanner

/**
 * A single process-wide instance whose maps and sets have no locking; every coroutine it launches
 * runs on scope's main dispatcher, so those launches touch this state one at a time.
 */
object FindMeSessionMgr {

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and Main.immediate runs a
     * launch inline up to its first suspension when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Listed incoming requests, head first; the head is what denyIncoming and dismissIncoming act
     * on. Every write goes through setIncomingRequests, which drops expired rows and repeated ids.
     */
    private val _incomingRequests = MutableStateFlow<List<LocationViewRequest>>(emptyList())
    val incomingRequests: StateFlow<List<LocationViewRequest>> = _incomingRequests.asStateFlow()
    /**
     * Holds the last failed approve or deny for the UI; retryDecision re-runs the retry lambda
     * stored by restoreFailed, and clearAll resets it.
     */
    private val decisionFailure = FindMeDecisionFailure()
    val decisionError: StateFlow<Any?> = decisionFailure.error
    /**
     * Holds one request aside while its sender is being verified (see verifyAnomalyRequest); held
     * ids are skipped by loadRequests and queueIncomingTrustCheck. The check lambda re-fetches the
     * request list with a send ticket for the still-current login, or uses a not_logged_in error
     * when no ticket is issued, and passes whether the id is mid-decision plus the time in
     * seconds.
     */
    private val requestFix = FindMeRequestFix<IncomingLogin>(
        scope = scope,
        login = { IncomingLogin.current() },
        isCurrent = { it.isCurrent },
        host = object : FindMeFixHost {
            // Decision failures raised through the host land in the same object that decisionError
            // exposes.
            override val failure: FindMeDecisionFailure get() = decisionFailure
            // Writes go through setIncomingRequests, so rows the host puts back are still
            // expiry-filtered and de-duplicated.
            override var requests: List<LocationViewRequest>
                get() = _incomingRequests.value
                set(value) = setIncomingRequests(value)
            // Shows a warning, translated when a locale context is available, otherwise in the
            // untranslated text.
            override fun notifyGone() {
                val context = LocaleContext.context
                MessageBanner.showWarning(
                    if (context != null) {
                        Translations.translate(context, "Request no longer available")
                    } else {
                        "Request no longer available"
                    },
                )
            }
        },
        check = { request, stillCurrent ->
            val deciding = decidingIncoming.contains(request.id)
            val nowSeconds = System.currentTimeMillis() / 1000L
            val response = SendTicket.now(stillCurrent)?.let { ticket ->
                FindMeApi.requestsResult(ticket)
            } ?: ApiResult.Error("not_logged_in", "not_logged_in")
            findMeFixCheck(request, deciding, nowSeconds, response)
        },
        restore = { request, stillCurrent ->
            findMeFixRestore(
                FindMeApi.refreshPeerTrust(request.viewerId, "page", request.viewerNickname, stillCurrent),
            )
        },
    )
    // In-flight trust checks, shared by every caller asking about the same request.
    private val incomingTrustChecks = mutableMapOf<Long, Deferred<*>>()
    /**
     * Ids with an approve or deny call in flight. loadRequests filters them out, so a reload that
     * races the call cannot re-list a request the user just answered, and denyIncoming refuses a
     * second deny for the same id.
     */
    private val decidingIncoming = mutableSetOf<Long>()
    /**
     * Timer that re-runs setIncomingRequests just after the earliest listed request expires; each
     * setIncomingRequests call cancels it and arms a new one.
     */
    private var incomingExpiryJob: Job? = null
    // Bumped whenever the incoming set changes, so stale async work can tell it lost.
    private var incomingRevision: Long = 0

    /**
     * Latest location fetched by an outgoing ping; it stays set until consumePingResult or
     * clearAll sets it back to null.
     */
    private val _pingResult = MutableStateFlow<LiveLocation?>(null)
    val pingResult: StateFlow<LiveLocation?> = _pingResult.asStateFlow()

    /**
     * All PingHistoryStore writes are queued here, and historyAfterWrites reads only once queued
     * writes are done. bumpRevision is the queue's callback, so it moves pingHistoryRevision for
     * observers.
     */
    private val historyWrites = PingHistoryWrites(scope) { bumpRevision() }
    private val _pingHistoryRevision = MutableStateFlow(0)
    val pingHistoryRevision: StateFlow<Int> = _pingHistoryRevision.asStateFlow()

    /**
     * Owners with a ping in progress. ping adds the owner before its trust check suspends, so a
     * second tap during that check is refused.
     */
    private val _busyPingOwners = MutableStateFlow<Set<String>>(emptySet())
    val busyPingOwners: StateFlow<Set<String>> = _busyPingOwners.asStateFlow()

    /**
     * Outgoing pings keyed by owner id. This map is what savePendingPings writes in full and what
     * restorePendingPings reads back after a restart.
     */
    private val pendingPings = mutableMapOf<String, PendingPing>()
    /**
     * Activity ticket taken when the user pressed ping; recordPingActivity removes it, so a later
     * call for the same ping passes null.
     */
    private val pingActivities = mutableMapOf<String, ContactActivityTicket?>()
    /**
     * clearPing and clearAll cancel these timer, send and retry jobs; each map holds at most one
     * job per owner.
     */
    private val pingTimeoutJobs = mutableMapOf<String, Job>()
    private val pingSendJobs = mutableMapOf<String, Job>()
    private val pingRetryJobs = mutableMapOf<String, Job>()
    private val peerTransports = mutableMapOf<String, LocationPeerTransport>()
    // Approve/deny pushes that arrived before the request id they name was known.
    private val pendingRequestDecisions = mutableMapOf<String, Pair<Long, Boolean>>()
    /**
     * Attempt ids that have already been re-sent as approval requests; membership is passed to
     * findMeConsentFallbackAllowed, and clearPing removes the owner's attempt.
     */
    private val consentFallbackAttempts = mutableSetOf<String>()
    /**
     * Ping results go in through receive, and applyPingResponse takes one back out with take once
     * it learns the ping's event id.
     */
    private val pingResultInbox = LocationPingResultInbox()
    /**
     * Account that owns pendingPings; savePendingPings and sendPing do nothing while the signed-in
     * account's id differs from it.
     */
    private var pendingViewerId: String? = null

    private var inited = false

    /**
     * Lets readers see history only after every write queued before the call has run.
     */
    internal suspend fun <T> historyAfterWrites(read: () -> T): T = historyWrites.readAfterWrites(read)

    private fun bumpRevision() {
        _pingHistoryRevision.value++
    }

    /**
     * Tears down every piece of per-owner ping state and saves the smaller map, so a restart will
     * not restore this ping.
     */
    private fun clearPing(ownerId: String) {
        // Runs first because the attempt id is read from the pending entry that is removed a few
        // lines later.
        pendingPings[ownerId]?.attemptId?.let(consentFallbackAttempts::remove)
        pingActivities.remove(ownerId)
        _busyPingOwners.value = _busyPingOwners.value - ownerId
        peerTransports.remove(ownerId)?.stop()
        pendingPings.remove(ownerId)
        pingTimeoutJobs.remove(ownerId)?.cancel()
        pingSendJobs.remove(ownerId)?.cancel()
        pingRetryJobs.remove(ownerId)?.cancel()
        pendingRequestDecisions.remove(ownerId)
        pingResultInbox.clear(ownerId)
        // The result is ignored here; the ping is already gone from memory either way.
        savePendingPings()
    }

    /**
     * Returns false when no account owns the map, when another account is signed in, or when the
     * store throws. Callers that need the state on disk treat false as failure and end the ping
     * rather than send it unsaved.
     */
    private fun savePendingPings(): Boolean {
        val viewerId = pendingViewerId ?: return false
        if (AuthMgr.session?.safeId != viewerId) return false
        return try {
            FindMePingStore(SecureStore.shared()).save(viewerId, pendingPings)
            true
        } catch (t: Exception) {
            Logger.error("Request cache persistence failed; not sending unpersisted request type=" +
                t::class.java.simpleName, "FindMe")
            false
        }
    }

    private fun ctx(): Context = AppContextHolder.applicationContext()
    /**
     * Used only by restorePendingPings to remove the older copy of pending pings.
     */
    private fun prefs(): SharedPreferences = ctx().getSharedPreferences(PREFS, 0)

    // One peer transport per owner, replaced whenever the ping event changes.
    private fun startPeerTransport(ownerId: String, eventId: String, attemptId: String) {
        // Stopping the old transport first means a changed event id never leaves two transports
        // running for one owner.
        peerTransports.remove(ownerId)?.stop()
        val transport = LocationPeerTransport()
        // Both callbacks capture this transport and attempt id, so events from a replaced
        // transport fail the identity checks in the handlers and are dropped.
        transport.onPathChanged = { path -> onPeerTransportPath(ownerId, transport, attemptId, path) }
        transport.onLocation = { location ->
            startPeerTransportOnLocation(ownerId, transport, attemptId, eventId, location)
        }
        peerTransports[ownerId] = transport
        transport.start(ctx(), eventId, ownerId, ownerId)
    }

    /**
     * Reports the path a transport is using, but only while the ping is pending, this transport is
     * still the owner's current one, and an event id is known.
     */
    private fun onPeerTransportPath(
        peerId: String,
        transport: LocationPeerTransport,
        attemptId: String,
        path: LocationTransportPath,
    ) {
        scope.launch {
            val ping = pendingPings[peerId] ?: return@launch
            if (peerTransports[peerId] !== transport) return@launch
            val eventId = ping.eventId ?: return@launch
            FindMeApi.reportTransportPath(peerId, eventId, attemptId, path)
        }
    }

    /**
     * Accepts a location delivered by the peer transport only if the ping, transport, attempt and
     * event all still match; it then publishes the location, records it in history and ends the
     * ping.
     */
    private fun startPeerTransportOnLocation(
        ownerId: String,
        transport: LocationPeerTransport,
        attemptId: String,
        eventId: String,
        loc: LiveLocation,
    ) {
        scope.launch {
            val pending = pendingPings[ownerId] ?: return@launch
            if (peerTransports[ownerId] !== transport) return@launch
            if (pending.attemptId != attemptId || pending.eventId != eventId) return@launch
            _pingResult.value = loc
            recordOut(ownerId, pending.nickname, attemptId, loc)
            clearPing(ownerId)
        }
    }

    /**
     * Writes the fetched location to history: fulfillOut updates the attempt's existing row, and
     * only when it returns false is a new fulfilled row appended, since || stops at the first
     * true.
     */
    private fun recordOut(ownerId: String, nickname: String, attemptId: String, loc: LiveLocation) {
        val entry = PingEntry(
            attemptId,
            ownerId,
            nickname,
            "out",
            System.currentTimeMillis() / 1000,
            loc.lat,
            loc.lng,
            loc.acc,
            loc.ts,
            loc.stale,
            "fulfilled",
            transport = loc.transport.value,
        )
        historyWrites.submit {
            PingHistoryStore.fulfillOut(ownerId, attemptId, loc) || PingHistoryStore.append(entry)
        }
    }

    /**
     * Runs once per process; later calls return. It starts the request load and event collection,
     * restores saved pings synchronously, then re-sends them as soon as the location socket is
     * ready, at once or after awaiting it.
     */
    fun init() {
        if (inited) return
        inited = true
        scope.launch { loadRequests() }
        scope.launch { collectEvents() }
        // Must run before onLocationTransportReady so that rearmPendingPings finds the restored
        // pings.
        restorePendingPings()
        if (WsClient.isLocReady) onLocationTransportReady() else scope.launch {
            WsClient.awaitLocReady()
            onLocationTransportReady()
        }
    }

    // Runs for the app's lifetime; the location socket's events reach the handlers below.
    private suspend fun collectEvents(): Nothing = WsClient.events.collect { event ->
        when (event) {
            is WsEvent.LocationPingRequested -> event.deliver { onPingRequested(it) }
            is WsEvent.LocationPingResult -> onPingResult(event.payload)
            is WsEvent.LocationRequestApproved -> onApproved(event.payload)
            is WsEvent.LocationRequestDenied -> onRequestDenied(event.payload)
            is WsEvent.LocReady -> onLocationTransportReady()
            else -> Unit
        }
    }

    /**
     * On every socket readiness the access metadata is resynced and each pending ping is re-sent
     * or, if too old, failed.
     */
    private fun onLocationTransportReady() {
        scope.launch { FindMeMetaSync.resyncFindMeAccess() }
        rearmPendingPings()
    }

    /**
     * Captures session, login and revision before the fetch and drops the result if any changed
     * while it ran. Then rows still in the batch or held stay, and each loaded request gets a
     * fresh trust check that lists it once trusted. Example: listed [5, 7], server returns [7, 9]:
     * the list becomes [7], and 9 appears after its check passes.
     */
    suspend fun loadRequests() {
        val session = AuthMgr.session ?: return
        val login = AuthMgr.beginLogin()
        val batchRevision = incomingRevision
        val body = FindMeApi.requests() ?: return
        if (AuthMgr.session !== session ||
            !AuthMgr.isLoginCurrent(login) || incomingRevision != batchRevision
        ) return
        // Requests mid-decision or held aside are left out so the reload does not bring them back.
        val loaded = body.filter { it.id !in decidingIncoming && !requestFix.isHolding(it.id) }
        val loadedIds = loaded.mapTo(mutableSetOf()) { it.id }
        // The bump makes trust checks started before this load discard their results; the running
        // ones are also cancelled below.
        incomingRevision++
        incomingTrustChecks.values.toList().forEach(Deferred<*>::cancel)
        incomingTrustChecks.clear()
        setIncomingRequests(
            _incomingRequests.value.filter { it.id in loadedIds || requestFix.isHolding(it.id) },
        )
        loaded.forEach(::queueIncomingTrustCheck)
    }

    // Puts a request back at the front after its decision failed and records the failure.
    private fun restoreFailed(
        request: LocationViewRequest,
        result: FindMeApi.DecisionResult,
        retry: () -> Unit,
    ) {
        // distinctBy in setIncomingRequests keeps the first occurrence, so the restored copy at
        // the head wins over any copy already listed.
        setIncomingRequests(listOf(request) + _incomingRequests.value)
        // In the background a trust check is queued so that a trusted request can raise its
        // notification again.
        if (!WsClient.isInForeground) queueIncomingTrustCheck(request)
        decisionFailure.fail(request.id, result, retry)
    }

    /**
     * Fetches one request by id, puts it at the head and queues its trust check; the row is
     * dropped if the session changed during the fetch.
     */
    fun openIncomingRequest(requestId: Long) {
        val session = AuthMgr.session ?: return
        scope.launch {
            val request = FindMeApi.request(requestId) ?: return@launch
            if (AuthMgr.session !== session) return@launch
            setIncomingRequests(listOf(request) + _incomingRequests.value)
            queueIncomingTrustCheck(request)
        }
    }

    /**
     * Acts on the head row. With revoke set, a non-null LocationConsent.revokeFailure result is
     * shown as a banner and nothing is sent.
     */
    fun denyIncoming(revoke: Boolean) {
        val req = _incomingRequests.value.firstOrNull() ?: return
        if (revoke) LocationConsent.revokeFailure(req.viewerId)?.let {
            val context = LocaleContext.context
            MessageBanner.showInfo(
                if (context != null) Translations.translate(context, it.message) else it.message,
            )
            return
        }
        val session = AuthMgr.session ?: return
        // A second deny for the same head row while one is in flight is ignored.
        if (req.id in decidingIncoming) return
        // The bump invalidates loads and trust checks already running, then the row is marked
        // deciding, released from any hold and removed before the server answers.
        incomingRevision++
        decidingIncoming += req.id
        requestFix.finish(req.id)
        setIncomingRequests(_incomingRequests.value.filterNot { it.id == req.id })
        scope.launch {
            // On failure the retry calls denyIncoming again, which acts on the head row;
            // restoreFailed has just put this request back at the head.
            val result = FindMeApi.deny(session, req, revoke)
            decidingIncoming -= req.id
            if (!result.isSuccess) {
                restoreFailed(req, result) { denyIncoming(revoke) }
            }
        }
    }

    /**
     * Picks the row by id rather than the head. With Main.immediate the launch body runs at once
     * up to the network call when called on the main thread, so the row disappears before the call
     * returns.
     */
    fun approveIncoming(requestId: Long, keyAnomaly: Boolean) {
        val req = _incomingRequests.value.firstOrNull { it.id == requestId } ?: return
        val session = AuthMgr.session ?: return
        scope.launch {
            incomingRevision++
            decidingIncoming += req.id
            setIncomingRequests(_incomingRequests.value.filterNot { it.id == req.id })
            val result = FindMeApi.approve(session, req, keyAnomaly)
            decidingIncoming -= req.id
            if (!result.isSuccess) {
                restoreFailed(req, result) { approveIncoming(requestId, keyAnomaly) }
            }
        }
    }

    /**
     * No server call: the head row goes to requestFix.finish with removeFromList = true, and the
     * revision bump makes running loads and trust checks discard their results.
     */
    fun dismissIncoming() {
        val request = _incomingRequests.value.firstOrNull() ?: return
        incomingRevision++
        requestFix.finish(request.id, removeFromList = true)
    }

    fun retryDecision() {
        decisionFailure.retry()
    }

    /**
     * Moving the revision makes observers reload the history.
     */
    fun retryPingHistory() {
        bumpRevision()
    }

    /**
     * Starts an outgoing ping. The owner is marked busy before the trust check, and the pending
     * state is saved before any history row or network send; if saving fails the ping ends through
     * failPending. The timeout is armed before the first send.
     */
    fun ping(ownerId: String, nickname: String) {
        if (ownerId in _busyPingOwners.value) return
        val session = AuthMgr.session ?: return
        // Taken at tap time, before the trust check suspends.
        val activity = ContactActivityTicket.begin()
        _busyPingOwners.value = _busyPingOwners.value + ownerId
        scope.launch {
            if (!requireFreshTrustedPeer(ownerId, nickname) || AuthMgr.session !== session) {
                _busyPingOwners.value = _busyPingOwners.value - ownerId
                return@launch
            }
            // begin creates the attempt id and startedAt in milliseconds, which is divided by 1000
            // for the history row.
            val pending = PendingPing.begin(nickname)
            // The pending set now belongs to the signed-in viewer (set at init only for the account
            // signed in at start), so a ping after a later sign-in can be stored.
            pendingViewerId = session.safeId
            pingActivities[ownerId] = activity
            pendingPings[ownerId] = pending
            // failPending finds the entry set just above, so the attempt is recorded as failed and
            // its state cleared.
            if (!savePendingPings()) {
                failPending(ownerId, null)
                return@launch
            }
            historyWrites.submit {
                PingHistoryStore.append(
                    PingEntry(pending.attemptId, ownerId, nickname, "out", pending.startedAt / 1000),
                )
            }
            schedulePingTimeout(ownerId)
            sendPing(ownerId, pending.attemptId)
        }
    }

    // Asks for the peer's current key state; shows why pinging is blocked when it is not trusted.
    private suspend fun requireFreshTrustedPeer(peerId: String, nickname: String): Boolean {
        val state = when (val result = FindMeApi.refreshPeerTrust(peerId, "session", nickname)) {
            PeerTrustRefreshResult.TRUSTED -> return true
            PeerTrustRefreshResult.ANOMALY -> ContactCommunicationGateState.CONTACT_KEY_ANOMALY
            PeerTrustRefreshResult.LOADING -> ContactCommunicationGateState.CONTACT_KEY_LOADING
            PeerTrustRefreshResult.TRANSIENT_FAILURE -> ContactCommunicationGateState.CONTACT_KEY_UNAVAILABLE
            PeerTrustRefreshResult.NO_KEY -> ContactCommunicationGateState.CONTACT_KEY_MISSING
            is PeerTrustRefreshResult.LocalIdentity -> result.gate
        }
        MessageBanner.showDanger(state.blockedText(DeclineReasonCopy.responderName(nickname, peerId)))
        return false
    }

    fun consumePingResult() {
        _pingResult.value = null
    }

    /**
     * Push-delivered events go to the same handlers as socket events. A pushed ping request is not
     * counted as activity and refreshes contacts, a pushed location request is handled in a
     * coroutine, and unknown actions are ignored.
     */
    fun handlePush(action: String, data: Map<String, Any?>) {
        when (action) {
            "location_ping_requested" -> { onPingRequested(data, countActivity = false); ContactsViewModel.refresh() }
            "location_ping_result" -> onPingResult(data)
            "location_request" -> scope.launch { receiveIncomingRequest(data) }
            "location_request_approved" -> onApproved(data)
            "location_request_denied" -> onRequestDenied(data)
        }
    }

    /**
     * Returns true without doing anything when there is no session or the push lacks a positive
     * request_id; otherwise returns deliverLocationRequest's result. The current-check lambda
     * requires the same session, a current login and an unchanged revision.
     */
    suspend fun receiveIncomingRequest(data: Map<String, Any?>): Boolean {
        val session = AuthMgr.session ?: return true
        val login = AuthMgr.beginLogin()
        val requestId = locLong(data, "request_id")?.takeIf { it > 0L } ?: return true
        val batch = incomingRevision
        return deliverLocationRequest(
            requestId,
            FindMeApi::receiveRequest,
            { AuthMgr.session === session && AuthMgr.isLoginCurrent(login) && incomingRevision == batch },
            { System.currentTimeMillis() / 1000L },
            { setIncomingRequests(_incomingRequests.value.filter { it.id != requestId }) },
            { request ->
                setIncomingRequests(_incomingRequests.value + request)
                // A new row is added at the end, then checked; the check decides whether it stays
                // listed.
                queueIncomingTrustCheck(request)
            },
        )
    }

    /**
     * An approval already applied for this request id is a repeat and is ignored.
     * requestEventDisposition chooses: apply now, store it until applyPingResponse learns this
     * request id, or ignore it as belonging to an earlier request.
     */
    private fun onApproved(data: Map<String, Any?>) {
        val ownerId = locStr(data, "owner_id") ?: return
        val requestId = locLong(data, "request_id") ?: return
        val pending = pendingPings[ownerId] ?: return
        if (pending.approvedRequestId == requestId) return
        when (requestEventDisposition(pending, requestId)) {
            RequestEventDisposition.APPLY -> applyApproved(ownerId, requestId)
            RequestEventDisposition.DEFER -> pendingRequestDecisions[ownerId] = requestId to true
            RequestEventDisposition.IGNORE -> Logger.info("Ignoring delayed location approval from an earlier request: $requestId", "FindMeSessionMgr")
        }
    }

    /**
     * The decline reason is shown for applied and deferred denials alike, so the user sees it even
     * before the request id is known; a deferred denial is stored with false.
     */
    private fun onRequestDenied(data: Map<String, Any?>) {
        val ownerId = locStr(data, "owner_id") ?: return
        val requestId = locLong(data, "request_id") ?: return
        val pending = pendingPings[ownerId] ?: return
        val disposition = requestEventDisposition(pending, requestId)
        if (disposition != RequestEventDisposition.IGNORE) {
            DeclineReasonCopy.notify(
                locStr(data, "reason"),
                DeclineReasonCopy.responderName(pending.nickname, ownerId),
            )
        }
        when (disposition) {
            RequestEventDisposition.APPLY -> applyDenied(ownerId, requestId)
            RequestEventDisposition.DEFER -> pendingRequestDecisions[ownerId] = requestId to false
            RequestEventDisposition.IGNORE -> Logger.info("Ignoring delayed location denial from an earlier request: $requestId", "FindMeSessionMgr")
        }
    }

    /**
     * Applies only when the pending entry is waiting on this exact request id. The entry moves to
     * its approved phase, is saved, and rearmPending then sends again, or fails the ping if its 40
     * seconds are spent.
     */
    private fun applyApproved(ownerId: String, requestId: Long) {
        val pending = pendingPings[ownerId] ?: return
        if (pending.pendingRequestId != requestId) return
        // Cancelled first because sendPing returns at once while a send job for the owner is still
        // active.
        pingSendJobs.remove(ownerId)?.cancel()
        pingRetryJobs.remove(ownerId)?.cancel()
        historyWrites.submit {
            PingHistoryStore.updateStatus(ownerId, pending.attemptId, "fetching")
        }
        pendingPings[ownerId] = pending.enteringApprovedPhase(requestId)
        if (!savePendingPings()) {
            failPending(ownerId, null)
            return
        }
        rearmPending(ownerId)
    }

    /**
     * Applies only when the id matches the request the ping is waiting on; history is marked
     * rejected and all ping state cleared.
     */
    private fun applyDenied(ownerId: String, requestId: Long) {
        val pending = pendingPings[ownerId] ?: return
        if (pending.pendingRequestId != requestId) return
        historyWrites.submit {
            PingHistoryStore.updateStatus(ownerId, pending.attemptId, "rejected")
        }
        clearPing(ownerId)
    }

    /**
     * Sends at most one request per owner at a time, only for the account that owns the saved map,
     * and only for the given attempt. A null from sending() means the current state has nothing to
     * send. The sending state is saved before the network call.
     */
    private fun sendPing(ownerId: String, attemptId: String) {
        if (pingSendJobs[ownerId]?.isActive == true) return
        val session = AuthMgr.session ?: return
        if (pendingViewerId != session.safeId) return
        // A queued retry is cancelled because this send replaces it.
        pingRetryJobs.remove(ownerId)?.cancel()
        val pending = pendingPings[ownerId] ?: return
        if (pending.attemptId != attemptId) return
        val sending = pending.sending() ?: return
        pendingPings[ownerId] = sending
        if (!savePendingPings()) {
            failPending(ownerId, null)
            return
        }
        // Captured so that applyPingResponse can discard replies that belong to an earlier phase
        // or an earlier send of this attempt.
        val attemptPhase = sending.phase
        val sendGeneration = sending.sendGeneration
        pingSendJobs[ownerId] = scope.launch {
            val result = FindMeApi.pingContact(session, ownerId, sending)
            applyPingResponse(ownerId, attemptId, attemptPhase, sendGeneration, result)
        }
    }

    /**
     * Handles one server reply. Replies from another phase are dropped; replies from an older send
     * still record the server reply and errors but stop before status handling. A request_id in
     * the reply means the contact must approve; a ping_event_id alone means a direct location
     * exchange started.
     */
    private fun applyPingResponse(
        ownerId: String,
        attemptId: String,
        attemptPhase: Int,
        generation: Int,
        apiResult: ApiResult<Map<String, Any?>>,
    ) {
        val pending = pendingPings[ownerId]
        if (!isSamePingPhase(pending, attemptId, attemptPhase)) return
        val currentPending = canApplyPingStatus(pending, attemptId, attemptPhase, generation)
        val response = (apiResult as? ApiResult.Success)?.data
        if (response != null) {
            pendingPings[ownerId] = pending!!.serverReplied(generation)
            savePendingPings()
        }
        if (apiResult is ApiResult.Error) {
            // Time left before the 40-second limit, given to findMePingErrorAction; for example a
            // ping started 30 s ago leaves 10_000 ms.
            val remainingMs = PING_TIMEOUT_MS - (System.currentTimeMillis() - pending!!.startedAt)
            when (val failure = findMePingErrorAction(apiResult, remainingMs)) {
                is FindMePingErrorAction.Retry -> {
                    schedulePingRetry(ownerId, attemptId, failure.delayMs)
                }
                // Nothing to do now; the timeout job ends the ping if no later event does.
                FindMePingErrorAction.Wait -> {}
                is FindMePingErrorAction.Terminal -> {
                    // A terminal error ends the ping only when this reply belongs to the current
                    // send.
                    if (currentPending) {
                        failPending(ownerId, failure.historyReason)
                        MessageBanner.showDanger(findMeErrorText(apiResult))
                        return
                    }
                }
            }
        }
        // Replies from an older send stop here, after the bookkeeping above.
        if (!currentPending) return
        val requestStatus = response?.let { locStr(it, "status") }
        val pushedRequestId = response?.let { locLong(it, "request_id") }
        val delayedDecision = pendingRequestDecisions[ownerId]
        // True when a deferred denial names the same request as this reply; recordPingActivity
        // then records no activity.
        val repairDecision = delayedDecision != null &&
            pushedRequestId == delayedDecision.first &&
            !delayedDecision.second
        when (requestStatus) {
            "rejected" -> {
                historyWrites.submit {
                    PingHistoryStore.updateStatus(ownerId, attemptId, "rejected")
                }
                clearPing(ownerId)
                return
            }
            "expired", "cancelled" -> {
                failPending(ownerId, null)
                return
            }
        }
        // The contact must approve a request. The entry records the request id and expiry and is
        // saved. A fresh approval is applied at once; one already applied retries in
        // APPROVAL_RETRY_MS. Otherwise history shows waiting and a deferred decision for this id
        // is replayed; one for another id is dropped by remove.
        if (response != null && locLong(response, "request_id") != null) {
            val requestId = locLong(response, "request_id")!!
            val current = pendingPings[ownerId]
            if (current != null) {
                pendingPings[ownerId] = current.awaitingRequest(requestId, locLong(response, "expires_at"))
                if (!savePendingPings()) {
                    failPending(ownerId, null)
                    return
                }
                recordPingActivity(repairDecision, requestStatus, pushedRequestId, response, ownerId)
                if (requestStatus == "approved" && current.approvedRequestId != requestId) {
                    applyApproved(ownerId, requestId)
                    return
                }
                if (requestStatus == "approved") {
                    schedulePingRetry(ownerId, attemptId, APPROVAL_RETRY_MS)
                    return
                }
                historyWrites.submit {
                    PingHistoryStore.updateStatus(ownerId, attemptId, "waiting")
                }
                val localDecision = pendingRequestDecisions.remove(ownerId)
                if (localDecision != null && localDecision.first == requestId) {
                    if (localDecision.second) applyApproved(ownerId, requestId)
                    else applyDenied(ownerId, requestId)
                    return
                }
            }
        } else if (response != null) {
            // Direct exchange: the transport is restarted only when the event id changed or none
            // is running, and a result already waiting in the inbox is applied instead of starting
            // one.
            val eventId = locStr(response, "ping_event_id")
            if (!eventId.isNullOrBlank()) {
                val current = pendingPings[ownerId] ?: return
                val switchedEvent = current.eventId != eventId || peerTransports[ownerId] == null
                pendingPings[ownerId] = current.copy(eventId = eventId)
                if (!savePendingPings()) {
                    failPending(ownerId, null)
                    return
                }
                recordPingActivity(repairDecision, requestStatus, pushedRequestId, response, ownerId)
                val ready = pingResultInbox.take(ownerId, attemptId, eventId)
                if (ready != null) {
                    onPingResult(ready)
                    return
                }
                if (switchedEvent) startPeerTransport(ownerId, eventId, attemptId)
            }
        }
    }

    /**
     * Activity is recorded only when findMePingActivityAllowed accepts the status, request id,
     * event id and expiry at the page clock's current time.
     */
    private fun recordPingActivity(
        decisionRepair: Boolean,
        status: String?,
        requestId: Long?,
        map: Map<String, Any?>?,
        ownerId: String,
    ) {
        if (decisionRepair) return
        val eventId = map?.let { locStr(it, "ping_event_id") }
        val expiresAt = map?.let { locLong(it, "expires_at") }
        if (
            findMePingActivityAllowed(
                status, requestId, eventId, expiresAt, PageExpiryClock.shared.nowSeconds(),
            )
        ) {
            ContactsViewModel.recordActivity(ownerId, pingActivities.remove(ownerId))
        }
    }

    /**
     * Applies a ping result only when the inbox says APPLY for the current attempt. A
     * consent-required reason may turn the ping, once per attempt, into an approval request
     * re-sent under the same attempt id. Otherwise an encrypted snapshot or envelope is opened
     * with the event id; on no payload the failure reason is resolved from the map.
     */
    private fun onPingResult(map: Map<String, Any?>) {
        val ownerId = locStr(map, "owner_id") ?: ""
        val pending = pendingPings[ownerId] ?: return
        if (pingResultInbox.receive(ownerId, pending.attemptId, pending.eventId, map)
            != LocationPingResultInbox.Disposition.APPLY
        ) return
        DeclineReasonCopy.notify(
            locStr(map, "reason"),
            DeclineReasonCopy.responderName(pending.nickname, ownerId),
        )
        val reason = locStr(map, "reason")
        if (
            findMeConsentFallbackAllowed(
                reason,
                pending.pendingRequestId,
                pending.approvedRequestId,
                pending.attemptId in consentFallbackAttempts,
            )
        ) {
            // Marked before the re-send so this attempt cannot fall back a second time.
            consentFallbackAttempts += pending.attemptId
            Logger.info("Contact needs local location approval; re-sending as approval request", "FindMe")
            pingSendJobs.remove(ownerId)?.cancel()
            pingRetryJobs.remove(ownerId)?.cancel()
            peerTransports.remove(ownerId)?.stop()
            pendingPings[ownerId] = pending.enteringConsentFallback()
            if (!savePendingPings()) {
                failPending(ownerId, "owner_consent_required")
                return
            }
            historyWrites.submit {
                PingHistoryStore.updateStatus(ownerId, pending.attemptId, "waiting")
            }
            sendPing(ownerId, pending.attemptId)
            return
        }
        val stale = locBool(map, "stale")
        @Suppress("UNCHECKED_CAST")
        val snapshot = map["snapshot"] as? Map<String, Any?>
        // Overwritten by LocationCrypto's failure callback; stays location_unavailable if the
        // callback is not invoked.
        var failure = "location_unavailable"
        val location: LiveLocation? = when {
            snapshot != null -> {
                // Without an event id the result is dropped and the ping stays pending.
                val eventId = pending.eventId ?: return
                LocationCrypto.open(ownerId, snapshot, eventId) { failure = it }?.copy(stale = stale)
                    ?: run {
                        failPending(ownerId, failure)
                        return
                    }
            }
            map["e2ee_envelope"] != null -> {
                val eventId = pending.eventId ?: return
                LocationCrypto.open(ownerId, map, eventId) { failure = it }?.copy(stale = stale)
                    ?: run {
                        failPending(ownerId, failure)
                        return
                    }
            }
            else -> null
        }
        if (location != null) {
            _pingResult.value = location
            recordOut(ownerId, pending.nickname, pending.attemptId, location)
        } else {
            val failureReason = resolvePingFailureReason(map)
            historyWrites.submit {
                PingHistoryStore.updateStatus(ownerId, pending.attemptId, "failed", failureReason)
            }
        }
        clearPing(ownerId)
    }

    /**
     * Only one retry timer per owner: while one is active a new request is ignored and the earlier
     * delay stands.
     */
    private fun schedulePingRetry(ownerId: String, attemptId: String, delayMs: Long) {
        if (pingRetryJobs[ownerId]?.isActive == true) return
        pingRetryJobs[ownerId] = scope.launch {
            delay(delayMs)
            sendPing(ownerId, attemptId)
        }
    }

    /**
     * Records that a contact pinged this account: an incoming history row whose id is the ping
     * event id, timed by ts or the current second. A missing or empty viewer_id or ping_event_id
     * drops the event.
     */
    private fun onPingRequested(map: Map<String, Any?>, countActivity: Boolean = true) {
        val viewerId = locStr(map, "viewer_id")?.takeIf { it.isNotEmpty() } ?: return
        val generatedEventId = locStr(map, "ping_event_id")?.takeIf { it.isNotEmpty() } ?: return
        val alias = locStr(map, "viewer_nickname") ?: viewerId
        val timestampSeconds = locLong(map, "ts") ?: (System.currentTimeMillis() / 1000)
        val entry = PingEntry(generatedEventId, viewerId, alias, "in", timestampSeconds)
        val activity = if (countActivity) ContactActivityTicket.event(locLong(map, "ts")) else null
        // The first lambda records contact activity for the viewer; the ticket is null when the
        // push path asks not to count it.
        historyWrites.submit({ ContactsViewModel.recordActivity(viewerId, activity) }) {
            PingHistoryStore.append(entry)
        }
    }

    /**
     * Returns the running check for this id if there is one, or an already-true result for a held
     * request. Otherwise it checks the sender's key and lists the request when trusted; the result
     * is true when the request is trusted or when it ended during verification.
     */
    private fun queueIncomingTrustCheck(request: LocationViewRequest): Deferred<*> {
        incomingTrustChecks[request.id]?.let { return it }
        if (requestFix.isHolding(request.id)) return CompletableDeferred(true)
        val session = AuthMgr.session
        val login = AuthMgr.beginLogin()
        val activity = ContactActivityTicket.event(request.tsA)
        // Results are discarded if the revision moves on before the refresh finishes.
        val epoch = incomingRevision

        fun current() = AuthMgr.session === session && AuthMgr.isLoginCurrent(login)

        // Only a live direct request that is still listed counts as contact activity.
        fun recordActivity() {
            val now = PageExpiryClock.shared.nowSeconds()
            if (request.source == "direct" && request.expiresAt > 0L &&
                (now == null || request.expiresAt > now) &&
                _incomingRequests.value.any { it.id == request.id }
            ) {
                ContactsViewModel.recordActivity(request.viewerId, activity)
            }
        }

        val deferred = scope.async {
            val result = FindMeApi.refreshPeerTrust(request.viewerId, "page", request.viewerNickname)
            // A newer load, decision, or sign-in invalidates this check and leaves the list
            // untouched.
            if (!current() || incomingRevision != epoch) return@async false
            // A sender whose key must be verified first: the request waits, unlisted, for the
            // verification prompt, and a cancelled prompt declines it.
            if (result == PeerTrustRefreshResult.ANOMALY) {
                setIncomingRequests(_incomingRequests.value.filter { it.id != request.id })
                val requestLive = { current() && request.expiresAt > System.currentTimeMillis() / 1000L }
                try {
                    // Without a stored key there is nothing to verify against: declined at once.
                    val key = ContactKeyTrustStore.currentKey(request.viewerId) ?: throw CancellationException("no_key")
                    CommunicationVerification.rememberName(request.viewerId, request.viewerNickname)
                    // Waits on the verification prompt; requestLive lets it stop once the login
                    // changes or the request expires.
                    CommunicationVerification.require(listOf(key), requestLive)
                    // A request that expired during verification is neither listed nor declined.
                    if (!requestLive()) return@async true
                } catch (e: CancellationException) {
                    // A changed login or a cancelled check means the cancellation came from outside.
                    if (AuthMgr.session !== session || !isActive || !verificationCancelDeclines(current(), requestLive())) return@async true
                    // Declines with keyAnomaly set and reports whether the deny call succeeded.
                    return@async FindMeApi.deny(session!!, request.copy(keyAnomaly = true), false).isSuccess
                }
            }
            // ANOMALY counts as trusted only after verification above completed without throwing.
            val trusted = result == PeerTrustRefreshResult.TRUSTED || result == PeerTrustRefreshResult.ANOMALY
            // A trusted request is listed (a loaded one is not yet).
            if (trusted) setIncomingRequests(incomingRequestsAfterTrust(_incomingRequests.value, request, false))
            if (trusted) recordActivity()
            // Backgrounded owners learn of a trusted request through its notification.
            if (trusted && !WsClient.isInForeground) LocationRequestNotification.show(ctx(), request)
            trusted
        }
        // Only unfinished checks are stored; the completion handler removes the entry only if it
        // still points at this deferred, so it never removes a newer check stored under the same
        // id.
        if (!deferred.isCompleted) {
            incomingTrustChecks[request.id] = deferred
            deferred.invokeOnCompletion {
                if (incomingTrustChecks[request.id] === deferred) incomingTrustChecks.remove(request.id)
            }
        }
        return deferred
    }

    /**
     * Cancels the expiry timer, keeps rows whose expiresAt (seconds) lies in the future and the
     * first row per id, ends an expired hold, keeps notifications only in the background, then
     * re-arms the timer. Example: now 1_000_000 ms and earliest expiresAt 1_010 s gives a delay of
     * 10_001 ms, after which the rerun drops that row.
     */
    private fun setIncomingRequests(requests: List<LocationViewRequest>) {
        incomingExpiryJob?.cancel()
        val now = System.currentTimeMillis()
        val visible = requests
            .filter { it.expiresAt * 1000 > now }
            .distinctBy { it.id }
        _incomingRequests.value = visible
        requestFix.holding?.takeIf { it.expiresAt * 1000L <= now }?.let { requestFix.finish(it.id) }
        // Notify only while backgrounded; in the foreground the rows show inline.
        val visibleToUser = WsClient.isInForeground
        LocationRequestNotification.retain(
            ctx(),
            if (visibleToUser) emptySet() else visible.map { it.id }.toSet(),
        )
        visible.minOfOrNull { it.expiresAt }?.let { expiresAt ->
            incomingExpiryJob = scope.launch {
                delay(expiresAt * 1000 - now + 1)
                setIncomingRequests(_incomingRequests.value)
            }
        }
    }

    /**
     * Reads straight from the store; writes still queued in historyWrites may not be visible yet.
     */
    fun pingHistory(peerId: String): List<PingEntry> =
        PingHistoryStore.load(peerId)

    fun purgeExpiredHistory() {
        historyWrites.submit { PingHistoryStore.purgeExpired() }
    }

    /**
     * Only a listed row flagged keyAnomaly qualifies; it is held aside, unlisted, and the
     * contact's verification screen opens.
     */
    fun verifyAnomalyRequest(requestId: Long) {
        val request = _incomingRequests.value
            .firstOrNull { it.id == requestId && it.keyAnomaly } ?: return
        requestFix.hold(request)
        setIncomingRequests(_incomingRequests.value.filterNot { it.id == requestId })
        ContactVerificationRoute.open(safeId = request.viewerId)
    }

    private fun rearmPendingPings() {
        pendingPings.keys.toList().forEach(::rearmPending)
    }

    /**
     * A ping older than PING_TIMEOUT_MS fails with its timeout reason; any other is sent again,
     * which sendPing ignores if a send is already in flight.
     */
    private fun rearmPending(ownerId: String) {
        val pending = pendingPings[ownerId] ?: return
        if (System.currentTimeMillis() - pending.startedAt >= PING_TIMEOUT_MS) {
            failPending(ownerId, null)
            return
        }
        sendPing(ownerId, pending.attemptId)
    }

    private fun restorePendingPings() {
        // Pending pings now live in the secure store; drop the legacy prefs copy.
        val legacyRemoved = prefs().edit()
            .remove(KEY_PENDING_PINGS)
            .commit()
        // A rejected commit is logged and the restore continues.
        if (!legacyRemoved) Logger.warning(
            "Old request cache removal failed; old IDs remain excluded reason=persistence_rejected",
            "FindMe",
        )
        // With no signed-in account nothing is restored and pendingViewerId stays unset until ping
        // assigns it.
        val viewerId = AuthMgr.session?.safeId ?: return
        pendingViewerId = viewerId
        val pending = try {
            FindMePingStore(SecureStore.shared()).load(viewerId)
        } catch (t: Exception) {
            // Unreadable cache: retire outgoing history rather than reuse unknown IDs.
            Logger.error(
                "Request cache unreadable; refusing unknown ID reuse type=" +
                    t::class.java.simpleName,
                "FindMe",
            )
            // The attempt ids passed here come from pendingPings, which holds only what is already
            // in memory.
            retireUnrestoredPings()
            return
        }
        val now = System.currentTimeMillis()
        pending.forEach { (ownerId, stored) ->
            if (ownerId.isNullOrBlank() || stored == null || stored.attemptId.isNullOrBlank()) {
                Logger.warning(
                    "Discarding unreadable pending ping (incompatible fields; identity omitted)",
                    "FindMeSessionMgr",
                )
                return@forEach
            }
            // Only an age in [0, 40_000) ms is restored; an entry from 25 s ago keeps a 15_000 ms
            // timeout, while an older or future-dated one is failed with its timeout reason.
            val age = now - stored.startedAt
            if (age in 0 until PING_TIMEOUT_MS) {
                pendingPings[ownerId] = stored
                _busyPingOwners.value = _busyPingOwners.value + ownerId
                schedulePingTimeout(ownerId)
                return@forEach
            }
            val failureReason = pingTimeoutReason(stored.acked)
            historyWrites.submit {
                PingHistoryStore.updateStatus(ownerId, stored.attemptId, "failed", failureReason)
            }
        }
        // Passes the ids of the pings just restored, then writes back the map without the dropped
        // entries.
        retireUnrestoredPings()
        savePendingPings()
    }

    private fun retireUnrestoredPings() {
        val retired = pendingPings.mapValues { (_, pending) -> pending.attemptId }
        historyWrites.submit {
            PingHistoryStore.failUnrestoredOut(retired)
        }
    }

    /**
     * Measures from the ping's startedAt, so a restored ping keeps its original deadline; a
     * deadline already passed gives a zero delay and an immediate failure.
     */
    private fun schedulePingTimeout(ownerId: String) {
        pingTimeoutJobs[ownerId]?.cancel()
        val startedMs = pendingPings[ownerId]?.startedAt ?: System.currentTimeMillis()
        val remaining = (PING_TIMEOUT_MS - (System.currentTimeMillis() - startedMs)).coerceAtLeast(0)
        pingTimeoutJobs[ownerId] = scope.launch {
            delay(remaining)
            failPending(ownerId, null)
        }
    }

    /**
     * With no reason given, pingTimeoutReason chooses one based on whether the server acknowledged
     * the ping.
     */
    private fun failPending(ownerId: String, reason: String?) {
        val pending = pendingPings[ownerId] ?: return
        val failureReason = reason ?: pingTimeoutReason(pending.acked)
        historyWrites.submit {
            PingHistoryStore.updateStatus(
                ownerId,
                pending.attemptId,
                "failed",
                failureReason,
            )
        }
        clearPing(ownerId)
    }

    /**
     * Rerunning setIncomingRequests now posts notifications for listed rows, and a trust check is
     * queued for each one; rows already being checked reuse their running check.
     */
    fun onAppBackground() {
        setIncomingRequests(_incomingRequests.value)
        _incomingRequests.value.forEach(::queueIncomingTrustCheck)
    }

    /**
     * Reloads requests and re-sends pending pings if the location socket is up; otherwise init's
     * readiness handling does it later.
     */
    fun onAppForeground() {
        // Rows render inline in the foreground, so drop their notifications.
        LocationRequestNotification.retain(ctx(), emptySet())
        scope.launch { loadRequests() }
        if (WsClient.isLocReady) rearmPendingPings()
    }

    /**
     * Resets all in-memory state. The revision bump comes first so running loads and checks see
     * the change, and the empty list also cancels the expiry timer and clears notifications.
     */
    fun clearAll() {
        incomingRevision++
        _busyPingOwners.value = emptySet()
        pendingPings.clear()
        pingActivities.clear()
        pingTimeoutJobs.values.forEach { it.cancel() }
        pingTimeoutJobs.clear()
        pingSendJobs.values.forEach { it.cancel() }
        pingSendJobs.clear()
        pingRetryJobs.values.forEach { it.cancel() }
        pingRetryJobs.clear()
        peerTransports.values.forEach { it.stop() }
        peerTransports.clear()
        pendingRequestDecisions.clear()
        consentFallbackAttempts.clear()
        pingResultInbox.clear()
        incomingTrustChecks.values.toList().forEach(Deferred<*>::cancel)
        incomingTrustChecks.clear()
        decidingIncoming.clear()
        decisionFailure.clear()
        requestFix.release()
        pendingViewerId = null
        setIncomingRequests(emptyList())
        _pingResult.value = null
    }

    /**
     * Key of the older pending-ping copy in preferences; it is only ever removed.
     */
    private const val KEY_PENDING_PINGS = "pending_pings"

    private const val PREFS = "findme_prefs"
    /**
     * Limit for an outgoing ping, used by the timeout job, rearmPending, restorePendingPings and
     * the remaining time passed on errors.
     */
    private const val PING_TIMEOUT_MS = 40_000L
    /**
     * Delay before sending again when the server reports an approval that has already been
     * applied.
     */
    private const val APPROVAL_RETRY_MS = 1_000L

}
