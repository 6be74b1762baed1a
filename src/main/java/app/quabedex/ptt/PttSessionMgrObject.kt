/*
 * Coordinates push-to-talk sessions for the signed-in account: incoming invites from the socket
 * or push (ringing through PttIncomingService), starting, opening, joining and closing the
 * presented session, and the list of active sessions. State lives in flows that the UI observes;
 * background work runs on a main-thread scope. Every suspending step rechecks that the same account
 * and guard token are still current before it changes state. Sessions known to have ended are
 * recorded, so a later open shows a notice instead of a session screen.
 */
package app.quabedex.ptt

import app.quabedex.YinoApplication
import app.quabedex.pages.ToastController
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.security.SessionInitiators
import app.quabedex.services.API
import app.quabedex.services.ActiveSessionLoad
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.ContactSessionActivity
import app.quabedex.services.IncomingInviteGuard
import app.quabedex.services.InviteDeclineState
import app.quabedex.services.InviteDeliveryResult
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.SendTicket
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.SessionOpenGuard
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PttSessionMgr {
    private const val TAG = "PttSessionMgr"
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    private val inviteGuard = IncomingInviteGuard()
    private val openGuard = SessionOpenGuard()
    private val inviteMutex = Mutex()
    private val activeLoad = ActiveSessionLoad<PttActiveSession> { it.sessionId }
    private val endedSessions = PttEndedSessionSet()
    private var inviteTimeout: Job? = null
    private var contactActivity: Pair<Long, ContactSessionActivity?>? = null

    // Sessions still in play: the shown invite, the presented one and the one being opened.
    private val initiators = SessionInitiatorBook {
        setOfNotNull(_incoming.value?.sessionId, _presentedSessionId.value, openGuard.target)
    }

    /** Leave and rotation jobs still running per session; a new join waits for them. */
    val releaseBarrier = PttReleaseBarrier()

    /** Running sender verifications of invites, by session id (see handleIncomingPayloadBody). */
    internal val verificationTasks = mutableMapOf<Long, Job>()

    /** The start in flight; a newer start cancels it (startCreation). */
    internal var creationJob: Job? = null

    private val _incoming = MutableStateFlow<PttIncomingCall?>(null)
    val incoming: StateFlow<PttIncomingCall?> = _incoming.asStateFlow()
    private val _unverifiedIncoming = MutableStateFlow<PttIncomingCall?>(null)
    val unverifiedIncoming: StateFlow<PttIncomingCall?> = _unverifiedIncoming.asStateFlow()
    private val _presentedSessionId = MutableStateFlow<Long?>(null)
    val presentedSessionId: StateFlow<Long?> = _presentedSessionId.asStateFlow()
    private val _activeSessions = MutableStateFlow<List<PttActiveSession>>(emptyList())
    val activeSessions: StateFlow<List<PttActiveSession>> = _activeSessions.asStateFlow()

    init {
        // The ring player's 45 s timeout ends the invite it rang for.
        PttRingPlayer.onTimeout = { onRingTimeout(it) }
    }

    private fun context() = YinoApplication.instance

    /** Control events from the socket (ptt_session_ended, member and key changes, snapshots). */
    fun handleWsEvent(event: WsEvent) {
        when (event) {
            is WsEvent.PttSessionEnded -> event.payload.long("session_id")?.let { retireSession(it, true) }
            is WsEvent.PttMemberJoined -> updateJoinedCount(event.payload.long("session_id"), 1)
            is WsEvent.PttMemberLeft -> updateJoinedCount(event.payload.long("session_id"), -1)
            is WsEvent.PttMemberDeclined -> event.payload.long("session_id")?.let { id ->
                // A declined one-to-one invite ends the session for the caller.
                if (_activeSessions.value.firstOrNull { it.sessionId == id }?.type == 0) retireSession(id, true)
            }
            is WsEvent.PttSessionsSnapshot -> handleSessionsSnapshot(event.payload)
            else -> Unit
        }
    }

    fun handleEvent(event: WsEvent) = handleWsEvent(event)

    private fun handleSessionsSnapshot(payload: Map<String, Any?>) {
        val sessions = payload.list("sessions").mapNotNull {
            it.toActiveSession(if (it.containsKey("session_id")) "session_id" else "id", "type")
        }
        _activeSessions.value = sortSnapshotSessions(sessions)
        val ids = sessions.map { it.sessionId }.toSet()
        inviteGuard.reconcile(ids)
        // A shown invite whose session is gone from the server's list is torn down.
        _incoming.value?.sessionId?.takeIf { it !in ids }?.let { stopIncoming(it) }
    }

    fun onAppBackground() {
        val call = _incoming.value ?: return
        PttIncomingNotification.showFallback(context(), call)
    }

    internal fun takeContactActivity(sessionId: Long): ContactSessionActivity? {
        val pending = contactActivity
        if (pending == null || pending.first != sessionId || _presentedSessionId.value != sessionId) return null
        contactActivity = null
        return pending.second
    }

    internal fun initiatorsOf(sessionId: Long): SessionInitiators = initiators.lookup(sessionId)

    /** Group of the session whose roster keys seal a rotation, or null for a direct session. */
    internal fun keyAuthorGroup(sessionId: Long): Int? =
        _activeSessions.value.firstOrNull { it.sessionId == sessionId }?.groupId?.takeIf { it > 0 }

    fun isSessionEnded(sessionId: Long): Boolean = endedSessions.contains(sessionId)

    fun trackRelease(sessionId: Long, job: Job) = releaseBarrier.track(sessionId, job)

    internal fun acknowledge(payload: Map<String, Any?>) {
        val ackId = payload["ack_id"] as? String ?: return
        WsClient.send("ack", mapOf("ack_id" to ackId))
    }

    private fun stopIncoming(sessionId: Long) {
        openGuard.cancel(sessionId)
        inviteGuard.close(sessionId)
        verificationTasks.remove(sessionId)?.cancel()
        _incoming.value?.takeIf { it.sessionId == sessionId }?.let {
            _incoming.value = null
            inviteTimeout?.cancel()
            inviteTimeout = null
        }
        if (_unverifiedIncoming.value?.sessionId == sessionId) _unverifiedIncoming.value = null
        PttRingPlayer.stopIfMatch(sessionId)
        PttIncomingService.stop(context(), sessionId)
    }

    fun retireSession(sessionId: Long, ended: Boolean = false) {
        if (ended) {
            initiators.forget(sessionId)
            endedSessions.add(sessionId)
        }
        stopIncoming(sessionId)
        _activeSessions.value = _activeSessions.value.filterNot { it.sessionId == sessionId }
        activeLoad.remove(sessionId)
        if (ended && _presentedSessionId.value == sessionId) _presentedSessionId.value = null
    }

    /** Signed-out state; the key store is reset with the account's floor scope. */
    fun reset(floorScope: PttEpochFloorScope? = null, explicitSignOut: Boolean = false) {
        contactActivity = null
        creationJob?.cancel()
        creationJob = null
        openGuard.cancel()
        _incoming.value?.let { stopIncoming(it.sessionId) }
        verificationTasks.values.forEach { it.cancel() }
        verificationTasks.clear()
        inviteGuard.reset()
        activeLoad.reset()
        initiators.clear()
        endedSessions.clear()
        _unverifiedIncoming.value = null
        _presentedSessionId.value = null
        _activeSessions.value = emptyList()
        // An explicit sign-out deletes the account's epoch floors; otherwise they are retained.
        PttSessionKeyStore.reset(if (explicitSignOut && floorScope != null) listOf(floorScope) else emptyList())
    }

    suspend fun loadActive() {
        val safeId = AuthMgr.safeId ?: return
        val generation = activeLoad.begin()
        try {
            val result = PttApi.listActive()
            if (safeId != AuthMgr.safeId) return
            when (result) {
                is ApiResult.Success -> activeLoad.merge(generation, result.data.sessions.map { it.toActiveSession() })
                    ?.let { _activeSessions.value = sortLoadedSessions(it) }
                is ApiResult.Error -> Logger.warning("loadActive failed: ${result.code}", TAG)
            }
        } finally {
            activeLoad.finish(generation)
        }
    }

    // A newer start cancels the one in flight (startCreation).
    suspend fun start(toUserId: String? = null, groupId: Int? = null) {
        startCreation(toUserId, groupId)
    }

    internal suspend fun _start(toUserId: String?, groupId: Int?) {
        openGuard.cancel()
        val activity = ContactSessionActivity.create(if (groupId == null) toUserId else null, ContactActivityTicket.begin())
        val safeId = AuthMgr.safeId ?: return
        val generation = inviteGuard.generation
        val result = PttApi.start(toUserId, groupId)
        if (safeId != AuthMgr.safeId || generation != inviteGuard.generation) return
        val sessionId = when (result) {
            is PttStartResult.Started -> {
                initiators.record(result.response.session_id, setOf(safeId))
                result.response.session_id
            }
            is PttStartResult.AlreadyActive -> {
                initiators.record(result.sessionId, result.candidates)
                result.sessionId
            }
            is PttStartResult.NeedsRecovery -> {
                // The server created a session the start could not finish: leave it again (a
                // failed leave is logged, ptt/PttLateCleanup.kt).
                lateCleanup(result.sessionId, SessionCleanupOwner())
                ToastController.showDanger(pttStartErrorText("e2ee_unavailable"))
                return
            }
            is PttStartResult.Failure -> {
                ToastController.showDanger(pttStartErrorText(result.error.code, result.error.message))
                return
            }
        }
        if (_endedBeforePresentation(sessionId)) return
        contactActivity = sessionId to activity
        _incoming.value?.let { stopIncoming(it.sessionId) }
        _presentedSessionId.value = sessionId
        loadActive()
    }

    internal suspend fun openSession(sessionId: Long, choice: SessionInitiatorBook.RowChoice? = null) {
        val activity = ContactActivityTicket.begin()
        stopIncoming(sessionId)
        val safeId = AuthMgr.safeId ?: return
        val access = openGuard.begin(sessionId)
        val trust = IdentityKeyMgr.ensureReady(safeId)
        if (AuthMgr.safeId != safeId || !openGuard.isCurrent(access)) return
        if (!trust.allowsCommunication || !WsClient.ensurePttReady()) {
            ToastController.showDanger(pttStartErrorText("ptt_ws_required"))
            return
        }
        if (AuthMgr.safeId != safeId || !openGuard.isCurrent(access)) return
        if (choice != null && !initiators.recordChoice(sessionId, choice, safeId)) {
            ToastController.showDanger(pttStartErrorText("e2ee_unavailable"))
            return
        }
        if (_endedBeforePresentation(sessionId)) return
        val row = _activeSessions.value.firstOrNull { it.sessionId == sessionId }
        val peer = row?.let { ContactSessionActivity.peer(it.type, it.groupId, it.fromSafeId, it.toId, activity?.owner) }
        contactActivity = sessionId to ContactSessionActivity.create(peer, activity)
        _presentedSessionId.value = sessionId
    }

    private fun _endedBeforePresentation(sessionId: Long): Boolean {
        if (!endedSessions.contains(sessionId)) return false
        retireSession(sessionId, true)
        ToastController.showInfo(pttSessionErrorText("session_ended"))
        return true
    }

    fun closeSession() {
        scope.launch {
            contactActivity = null
            openGuard.cancel()
            _presentedSessionId.value = null
            loadActive()
        }
    }

    /** Joins the presented session; its key is verified and installed on the way (PttApi.join). */
    suspend fun join(sessionId: Long): ApiResult<PttJoinResponse> {
        releaseBarrier.await(sessionId)
        return PttApi.join(sessionId, SessionCleanupOwner())
    }

    /** Hold-to-talk button outside a session screen: opens the presented or ringing session. */
    suspend fun transmit() {
        val id = _presentedSessionId.value ?: _incoming.value?.sessionId ?: return
        openSession(id)
    }

    suspend fun acceptIncoming() {
        val call = _incoming.value ?: return
        openSession(call.sessionId)
    }

    /** After a notification tap: opens the invite when it is still the ringing one. */
    suspend fun openIncomingInvite(sessionId: Long, initiator: String?) {
        val call = _incoming.value?.takeIf { it.sessionId == sessionId }
        if (call == null) {
            if (isSessionEnded(sessionId)) ToastController.showInfo(pttSessionErrorText("session_ended"))
            return
        }
        if (initiator != null && initiator != call.fromSafeId) return
        if (call.block != null) return
        openSession(sessionId)
    }

    suspend fun declineIncoming(sessionId: Long) {
        val current = _incoming.value?.takeIf { it.sessionId == sessionId }
        // A blocked invite is only dismissed locally.
        if (current?.block != null) {
            stopIncoming(sessionId)
            return
        }
        if (current?.decline?.declining == true) return
        if (current != null) _incoming.value = current.copy(decline = InviteDeclineState(declining = true))
        val auth = AuthMgr.session ?: return
        val result = PttApi.decline(sessionId, pttDeclineReason(current, sessionId), SendTicket(auth))
        if (AuthMgr.session !== auth) return
        if (result is ApiResult.Error && result.code != "session_not_found" && result.code != "session_ended") {
            Logger.warning("Failed to reject PTT invite: ${result.code}", TAG)
            _incoming.value?.takeIf { it.sessionId == sessionId }?.let {
                _incoming.value = it.copy(decline = InviteDeclineState(error = pttUiError(result.code)))
            }
            return
        }
        stopIncoming(sessionId)
        loadActive()
    }

    fun dismissIncoming() {
        val call = _incoming.value ?: return
        if (!pttDismissDeclines(call)) {
            stopIncoming(call.sessionId)
            return
        }
        scope.launch { declineIncoming(call.sessionId) }
    }

    fun dismissUnverifiedPrompt() {
        _unverifiedIncoming.value?.let { stopIncoming(it.sessionId) }
    }

    fun hideBlockedForFix(sessionId: Long) {
        if (_incoming.value?.takeIf { it.sessionId == sessionId && it.block != null } != null) {
            _incoming.value = null
            PttIncomingService.stop(context(), sessionId)
        }
    }

    fun retryBlocked(sessionId: Long) {
        val call = _incoming.value?.takeIf { it.sessionId == sessionId && it.block != null } ?: return
        scope.launch {
            PttApi.listActive()
            stopIncoming(call.sessionId)
            inviteGuard.reset()
            loadActive()
        }
    }

    fun onRingTimeout(sessionId: Long) {
        if (_incoming.value?.sessionId == sessionId) stopIncoming(sessionId)
    }

    /**
     * One invite delivery (socket `ptt_session_started` or push). Push deliveries are checked
     * against the server's active list first. Reports DROP, RETRY or HANDLED.
     */
    suspend fun receiveIncomingPayload(
        payload: Map<String, Any?>,
        fromPush: Boolean = false,
        stillCurrent: () -> Boolean = { true },
    ): InviteDeliveryResult {
        val session = AuthMgr.session ?: return InviteDeliveryResult.DROP
        val ticket = AuthMgr.beginLogin()
        val sessionId = payload.long("session_id")?.takeIf { it > 0L } ?: return InviteDeliveryResult.DROP

        fun current(): Boolean = AuthMgr.session === session && AuthMgr.isLoginCurrent(ticket) && stillCurrent()

        val generation = inviteGuard.begin(sessionId)
        try {
            return inviteMutex.withLock {
                if (!current() || !inviteGuard.isCurrent(generation, sessionId)) return InviteDeliveryResult.DROP
                if (inviteGuard.isClosed(sessionId)) {
                    acknowledge(payload)
                    return InviteDeliveryResult.HANDLED
                }
                if (fromPush) {
                    val listed = PttApi.listActive(SendTicket(session) { current() })
                    if (!current() || !inviteGuard.isCurrent(generation, sessionId)) return InviteDeliveryResult.DROP
                    if (listed !is ApiResult.Success) return InviteDeliveryResult.RETRY
                    if (listed.data.sessions.none { it.id == sessionId }) {
                        endedSessions.add(sessionId)
                        stopIncoming(sessionId)
                        return InviteDeliveryResult.HANDLED
                    }
                }
                // A sender whose key the verification must confirm first shows as unverified and
                // rings only once it is confirmed (handleIncomingPayloadBody).
                if (holdForVerification(payload, sessionId, session, ticket) { current() }) return InviteDeliveryResult.HANDLED
                val result = handleIncomingPayload(payload, session)
                if (result != InviteDeliveryResult.HANDLED) return result
                upsertActiveSession(payload)
                // The service acknowledges once its notification can be seen; in the foreground
                // the overlay is the delivery.
                val shown = _incoming.value?.takeIf { it.sessionId == sessionId }
                if (shown != null) PttIncomingService.start(context(), sessionId, payload["ack_id"] as? String)
                if (shown == null || WsClient.isInForeground) acknowledge(payload)
                InviteDeliveryResult.HANDLED
            }
        } finally {
            inviteGuard.finish(generation, sessionId)
        }
    }

    /**
     * An invite whose sender's key CommunicationVerification would not let through (its trust
     * status refuses communication) is held as unverifiedIncoming, its verification task waiting
     * for the card's Verify (verifyUnverifiedIncoming). True when the invite is held.
     */
    private fun holdForVerification(
        payload: Map<String, Any?>,
        sessionId: Long,
        auth: AuthSession,
        ticket: LoginTicket,
        current: () -> Boolean,
    ): Boolean {
        val call = makePttIncomingCall(payload) ?: return false
        val key = PttApi.incomingFromKey(payload)?.takeIf { it.safeId == call.fromSafeId && it.safeId != auth.safeId } ?: return false
        ContactKeyTrustStore.observe(key.safeId, key)
        if (ContactKeyTrustStore.status(key.safeId, key).allowsCommunication) return false
        if (verificationTasks.containsKey(sessionId)) return true
        _unverifiedIncoming.value = call
        @Suppress("UNCHECKED_CAST")
        verificationTasks[sessionId] = scope.launch(start = CoroutineStart.LAZY) {
            val live = { current() && !inviteGuard.isClosed(sessionId) && !endedSessions.contains(sessionId) }
            handleIncomingPayloadBody(call, key, live, auth, ticket, payload as Map<String, Any>)
        }
        return true
    }

    /** The unverified caller's card's Verify: its sender's key goes to CommunicationVerification. */
    fun verifyUnverifiedIncoming() {
        _unverifiedIncoming.value?.let { verificationTasks[it.sessionId]?.start() }
    }

    internal suspend fun handleIncomingPayload(
        payload: Map<String, Any?>,
        session: AuthSession? = AuthMgr.session,
    ): InviteDeliveryResult {
        val call = makePttIncomingCall(payload) ?: return InviteDeliveryResult.DROP
        if (endedSessions.contains(call.sessionId)) return InviteDeliveryResult.DROP
        if (_presentedSessionId.value == call.sessionId) return InviteDeliveryResult.HANDLED
        if (_incoming.value?.takeIf { it.sessionId == call.sessionId && it.block == null } != null) {
            return InviteDeliveryResult.HANDLED
        }
        val safeId = session?.safeId ?: return InviteDeliveryResult.DROP
        val state = IdentityKeyMgr.ensureReady(safeId)
        if (AuthMgr.session !== session) return InviteDeliveryResult.DROP
        return when (val step = pttIncomingStep(call, state, { PttApi.installIncomingSessionKey(payload) })) {
            PttIncomingStep.Drop -> InviteDeliveryResult.DROP
            PttIncomingStep.Retry -> InviteDeliveryResult.RETRY
            is PttIncomingStep.Present -> {
                present(step.call)
                InviteDeliveryResult.HANDLED
            }
        }
    }

    private fun present(call: PttIncomingCall) {
        call.block?.let {
            Logger.warning("PTT invite cannot be opened on this device: session=${call.sessionId} reason=${it.reason.code}", TAG)
        }
        _incoming.value?.sessionId?.takeIf { it != call.sessionId }?.let { stopIncoming(it) }
        initiators.record(call.sessionId, setOf(call.fromSafeId))
        _incoming.value = call
        inviteTimeout?.cancel()
        // The invite rings for as long as the ring player does.
        inviteTimeout = scope.launch {
            delay(PttRingPlayer.RING_TIMEOUT_MS)
            onRingTimeout(call.sessionId)
        }
        // A call held for its sender's verification rings now that the key is confirmed.
        if (_unverifiedIncoming.value?.sessionId == call.sessionId) {
            _unverifiedIncoming.value = null
            PttIncomingService.start(context(), call.sessionId, null)
        }
    }

    private fun updateJoinedCount(sessionId: Long?, delta: Int) {
        sessionId ?: return
        _activeSessions.value = _activeSessions.value.map {
            if (it.sessionId == sessionId) it.copy(joinedCount = clampCount(it.joinedCount + delta, it.totalCount)) else it
        }
        _activeSessions.value.find { it.sessionId == sessionId }?.let { activeLoad.upsert(it) }
    }

    internal fun upsertActiveSession(payload: Map<String, Any?>) {
        val session = payload.toActiveSession("session_id", "type_n") ?: return
        _activeSessions.value = sortUpsertedSessions(_activeSessions.value.filter { it.sessionId != session.sessionId } + session)
        activeLoad.upsert(session)
    }
}
