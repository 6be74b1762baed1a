/*
 * Coordinates whiteboard sessions for the signed-in account: incoming invites from the socket or
 * push, opening, starting and closing the presented session, local drafts, and the list of active
 * sessions. All shared state lives in state flows that the UI observes, and background work runs
 * on a main-thread scope. Every suspending step rechecks that the same account, login and guard
 * token are still current before it changes state, and drops the work silently if they are not.
 * Invites are handled one at a time under a mutex, ordered by generation numbers from the invite
 * guard. Sessions known to have ended are recorded, so a later open or start shows a notice
 * instead of a board.
 */
package app.quabedex.board

import android.os.SystemClock
import app.quabedex.YinoApplication
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.SessionInitiatorBook
import app.quabedex.services.ActiveSessionLoad
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.ContactSessionActivity
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.INVITE_DECLINE_CLOSED_CODES
import app.quabedex.services.IncomingFixWatch
import app.quabedex.services.IncomingInviteGuard
import app.quabedex.services.IncomingInviteRecovery
import app.quabedex.services.IncomingLogin
import app.quabedex.services.InviteDeclineResult
import app.quabedex.services.InviteDeclineState
import app.quabedex.services.InviteDeliveryResult
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.SecureDeclineGate
import app.quabedex.services.SendTicket
import app.quabedex.services.ServerEnv
import app.quabedex.services.SessionOpenGuard
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import app.quabedex.services.inviteDeliveryResult
import app.quabedex.services.runInviteDecline
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.quabedex.pages.ToastController
import ui.AppContext
import ui.Localizer
import java.lang.ref.WeakReference

object BoardSessionMgr {
    private const val TAG = "BoardSessionMgr"
    /**
     * Extra buffer for purge notices. tryEmit never suspends: with no collector the value is
     * discarded, and once eight values are waiting on a slow collector, further emits return false
     * and are lost.
     */
    private const val PURGED_DRAFT_EVENT_BUFFER = 8
    /**
     * Main.immediate runs launched work on the main thread, at once if already there.
     * SupervisorJob keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    internal val inviteGuard = IncomingInviteGuard()
    private val openGuard = SessionOpenGuard()
    private val inviteMutex = Mutex()
    /**
     * Keyed by session id. _apply consults wasDeclined so that a redelivered invite for an already
     * declined session is swallowed as HANDLED.
     */
    private val declineGate = SecureDeclineGate<Long>(INVITE_DECLINE_CLOSED_CODES)
    /**
     * Holds a blocked invite and replays it through receiveIncomingPayload with fromPush set to
     * true, so a replay is checked against the server's active list again. The replay also passes
     * its own stillCurrent check, tied to the IncomingLogin captured when the hold began.
     */
    private val inviteRecovery = IncomingInviteRecovery<IncomingLogin>(
        IncomingLogin.Companion::current,
        { it.isCurrent },
    ) { payload, stillCurrent ->
        receiveIncomingPayload(payload, true, stillCurrent)
    }
    /**
     * Created on first use. It is started when a blocked invite is held and hands its result to
     * inviteRecovery.resume. reset() calls stop() and so creates it if needed.
     */
    private val fixWatch by lazy {
        IncomingFixWatch(scope, { inviteRecovery.heldKind }, { inviteRecovery.heldFromId }) {
            inviteRecovery.resume(it)
        }
    }
    /**
     * One timer for the single shown invite. It is cancelled and replaced whenever a new invite is
     * presented, and cleared by stopIncoming.
     */
    private var inviteTimeout: Job? = null
    /**
     * Weak references keep the manager from holding a view model alive after its screen is gone.
     * They are set only by the register methods and cleared when the presentation closes.
     */
    private var currentVM: WeakReference<BoardSessionVM> = WeakReference(null)
    private var currentDraftVM: WeakReference<BoardSessionVM> = WeakReference(null)
    /**
     * Pairs a session id with the activity created when that session was opened or started.
     * takeContactActivity hands it out at most once.
     */
    private var contactActivity: Pair<Long, ContactSessionActivity?>? = null
    private val creationLane = BoardCreationLane()
    private val activeLoad = ActiveSessionLoad<BoardActiveSession> { it.sessionId }

    // Sessions that are still in play: the pending invite, the presented one and the one being opened.
    private val initiators = SessionInitiatorBook {
        setOfNotNull(_incoming.value?.sessionId, _presentedSessionId.value, openGuard.target)
    }
    internal val endedSessions = BoardEndedSessionBook()
    /** Running sender verifications of invites, by session id (see verifyAndHandleIncoming). */
    internal val verificationTasks = mutableMapOf<Long, Job>()
    /**
     * A mutable property, so the boundary whose installKey feeds boardInviteDecision can be
     * replaced as a whole.
     */
    internal var incomingBoundary = BoardIncomingBoundary()

    private val _incoming = MutableStateFlow<BoardIncomingCall?>(null)
    val incoming: StateFlow<BoardIncomingCall?> = _incoming.asStateFlow()
    private val _presentedSessionId = MutableStateFlow<Long?>(null)
    val presentedSessionId: StateFlow<Long?> = _presentedSessionId.asStateFlow()
    private val _presentedDraft = MutableStateFlow<BoardDraftPresentation?>(null)
    val presentedDraft: StateFlow<BoardDraftPresentation?> = _presentedDraft.asStateFlow()
    private val _activeSessions = MutableStateFlow<List<BoardActiveSession>>(emptyList())
    val activeSessions: StateFlow<List<BoardActiveSession>> = _activeSessions.asStateFlow()
    private val _drafts = MutableStateFlow<List<BoardDraftRecord>>(emptyList())
    val drafts: StateFlow<List<BoardDraftRecord>> = _drafts.asStateFlow()
    private val _purgedDraftIds = MutableSharedFlow<Set<String>>(extraBufferCapacity = PURGED_DRAFT_EVENT_BUFFER)
    internal val purgedDraftIds: SharedFlow<Set<String>> = _purgedDraftIds.asSharedFlow()

    private fun text(key: String): String {
        val context = AppContext.context
        // Without an application context the raw key is returned untranslated.
        return if (context != null) Localizer.localize(context, key) else key
    }

    private fun text(key: String, vararg args: Any?): String {
        val context = AppContext.context
        // Formatting is given the localized template, the key itself and the arguments. Without a
        // context the key is formatted as is.
        return if (context != null) Localizer.format(Localizer.localize(context, key), key, args) else key.format(*args)
    }

    /**
     * Routes socket events to board state. Key changes and session ends go through _keyControl, a
     * ready snapshot retires the session as ended, and any other event is ignored.
     */
    fun handleEvent(event: WsEvent) {
        when (event) {
            is WsEvent.BoardKeyChanged -> _keyControl(BoardEventBuffer.Kind.KEY, event.payload)
            is WsEvent.BoardSessionEnded -> _keyControl(BoardEventBuffer.Kind.END, event.payload)
            is WsEvent.BoardSnapshotReady -> event.payload.boardLong("session_id")?.let { retireSession(it, true) }
            is WsEvent.BoardMemberJoined -> updateJoinedCount(event.payload.boardLong("session_id"), 1)
            is WsEvent.BoardMemberLeft -> {
                // Counts are updated before the notice is chosen, so the active list already
                // reflects the departure when the toast shows.
                updateMemberLeft(event.payload)
                handleMemberLeftNotice(event.payload)
            }

            else -> Unit
        }
    }

    /**
     * boardMemberLeftAction turns the payload into one action, taking into account which session
     * is on screen. A security reason gets the decline-reason notice, a deferred decline is stored
     * until the session is presented, and a plain decline toasts at once.
     */
    internal fun handleMemberLeftNotice(payload: Map<String, Any?>) {
        when (val action = boardMemberLeftAction(payload, _presentedSessionId.value)) {
            is BoardMemberLeftAction.Security -> {
                DeclineReasonCopy.notify(action.reason, action.name)
                // Recording that a specific notice was shown makes _endedBeforePresentation
                // resolve to AlreadyShown later, so no second toast appears for the same session.
                action.deferredSessionId?.let { endedSessions.noteSpecificNoticeShown(it) }
            }

            is BoardMemberLeftAction.Deferred -> endedSessions.noteDecline(action.sessionId, action.name)

            is BoardMemberLeftAction.Declined ->
                ToastController.showInfo(text("%s declined the whiteboard", action.name))

            BoardMemberLeftAction.None -> Unit
        }
    }

    internal fun takeContactActivity(sessionId: Long): ContactSessionActivity? {
        val pending = contactActivity
        // The activity is handed out only while the requested session is the presented one. On a
        // mismatch it stays stored rather than being cleared.
        if (pending == null || pending.first != sessionId || _presentedSessionId.value != sessionId) return null
        val activity = contactActivity?.second
        contactActivity = null
        return activity
    }

    fun registerCurrentVM(vm: BoardSessionVM) {
        // A view model for any session other than the presented one is ignored, so a stale screen
        // can't become the target of markSessionEnded.
        if (_presentedSessionId.value == vm.sessionId) currentVM = WeakReference(vm)
    }

    fun registerDraftVM(vm: BoardSessionVM) {
        val current = _presentedDraft.value ?: return
        // Registration happens only when the view model owns the presented draft. With no draft
        // presented, the call does nothing.
        if (vm.ownsDraft(current)) currentDraftVM = WeakReference(vm)
    }

    internal fun initiatorsOf(sessionId: Long) = initiators.lookup(sessionId)
    internal fun isSessionEnded(sessionId: Long): Boolean = endedSessions.contains(sessionId)

    /**
     * Drops the event when the payload has no session id or no key snapshot exists for it. The
     * snapshot's activity is passed as the epoch, and elapsedRealtime gives a monotonic time that
     * is unaffected by wall-clock changes.
     */
    private fun _keyControl(kind: BoardEventBuffer.Kind, payload: Map<String, Any?>) {
        val sessionId = payload.boardLong("session_id") ?: return
        val epoch = BoardSessionKeyStore.snapshot(sessionId)?.activity ?: return
        epoch.controlEvent(sessionId, kind, payload, SystemClock.elapsedRealtime())
    }

    internal fun acknowledge(payload: Map<String, Any?>) {
        // Only a string ack_id is echoed back to the server. Payloads without one are never
        // acknowledged.
        val ackId = payload["ack_id"] as? String ?: return
        WsClient.send("ack", mapOf("ack_id" to ackId))
    }

    fun removeDraftFromCache(id: String) {
        _drafts.value = _drafts.value.filterNot { it.id == id }
    }

    /**
     * Merges one draft into the cache unless a newer copy is already there or the draft has been
     * purged for this account. For example, a cached updatedAt of 20 blocks an incoming 15, while
     * an equal 20 replaces it.
     */
    internal fun updateDraftInCache(draft: BoardDraftRecord, auth: AuthSession? = AuthMgr.session) {
        if (_drafts.value.any { it.id == draft.id && it.updatedAt > draft.updatedAt }) return
        if (auth == null || BoardDraftStore.isPurged(auth.safeId, auth.env, draft.id)) return
        // The old entry is removed before appending, so the id appears once, and stableBoardDrafts
        // then fixes the order.
        _drafts.value = stableBoardDrafts(_drafts.value.filterNot { it.id == draft.id } + draft)
    }

    fun replaceDraftInCache(id: String, draft: BoardDraftRecord) {
        // If id is absent, the list is reordered but nothing is replaced. Unlike
        // updateDraftInCache, this does no purge or age check.
        _drafts.value = stableBoardDrafts(_drafts.value.map { if (it.id == id) draft else it })
    }

    /**
     * Applied only when the purge belongs to the signed-in owner and server environment; a purge
     * for another account leaves the cache alone.
     */
    internal fun onDraftsPurged(env: ServerEnv, ownerId: String, ids: Set<String>) {
        val current = AuthMgr.session ?: return
        if (current.env != env || current.safeId != ownerId) return
        _drafts.value = _drafts.value.filterNot { it.id in ids }
        val presented = _presentedDraft.value
        // The presented draft closes only if it is one of the purged ids for the same owner and
        // environment.
        if (presented?.ownerId == ownerId && presented.env == env && presented.draft.id in ids) {
            _presentedDraft.value = null
        }
        _purgedDraftIds.tryEmit(ids)
    }

    /**
     * Unlike onDraftsPurged, this closes any draft presented for that owner and environment,
     * whatever its id.
     */
    internal fun closePurgedDraft(ownerId: String, env: ServerEnv) {
        val presented = _presentedDraft.value
        if (presented?.ownerId == ownerId && presented.env == env) _presentedDraft.value = null
    }

    /**
     * Tears down every trace of an invite for one session: any in-flight open, the invite guard, a
     * held recovery and the system notification. The shown invite and its timer are cleared only
     * when they belong to this session.
     */
    private fun stopIncoming(sessionId: Long) {
        openGuard.cancel(sessionId)
        inviteGuard.close(sessionId)
        verificationTasks.remove(sessionId)?.cancel()
        inviteRecovery.release(sessionId)
        _incoming.value?.takeIf { it.sessionId == sessionId }?.let {
            _incoming.value = null
            inviteTimeout?.cancel()
            inviteTimeout = null
        }
        BoardIncomingNotification.cancel(YinoApplication.instance, sessionId)
    }

    /**
     * With ended set, the session's initiators are forgotten and it is marked ended, so later
     * opens or starts for it show a notice instead of a board.
     */
    fun retireSession(sessionId: Long, ended: Boolean = false) {
        if (ended) {
            initiators.forget(sessionId)
            endedSessions.markEnded(sessionId)
        }
        removeActiveSession(sessionId, ended)
    }

    private fun removeActiveSession(sessionId: Long?, ended: Boolean) {
        sessionId ?: return
        // Counts as closed when no view model is registered or the registered one belongs to
        // another session.
        val ownerClosed = currentVM.get()?.takeIf { it.sessionId == sessionId }?.closed ?: true
        // boardRetireEffects decides from ended and ownerClosed whether the live view model is
        // told the session ended and whether the presentation closes.
        val effects = boardRetireEffects(ended, ownerClosed)
        if (effects.markVmEnded) currentVM.get()?.markSessionEnded(sessionId)
        // Runs before the key is removed and the list is filtered, so any shown invite, timer and
        // notification for the session go too.
        stopIncoming(sessionId)
        BoardSessionKeyStore.remove(sessionId)
        _activeSessions.value = _activeSessions.value.filterNot { it.sessionId == sessionId }
        activeLoad.remove(sessionId)
        if (effects.closePresentation) {
            if (_presentedSessionId.value == sessionId) _presentedSessionId.value = null
        }
    }

    /**
     * Returns the manager to its signed-out state, cancelling running work before the flows and
     * books are emptied.
     */
    fun reset() {
        contactActivity = null
        creationLane.cancel()
        declineGate.reset()
        openGuard.cancel()
        // Has to run before _incoming is cleared below; otherwise the shown invite's timer and
        // notification would never be cancelled.
        _incoming.value?.let { stopIncoming(it.sessionId) }
        inviteRecovery.release(null)
        verificationTasks.values.forEach { it.cancel() }
        verificationTasks.clear()
        fixWatch.stop()
        inviteGuard.reset()
        activeLoad.reset()
        _incoming.value = null
        _presentedSessionId.value = null
        _presentedDraft.value = null
        _activeSessions.value = emptyList()
        _drafts.value = emptyList()
        initiators.clear()
        endedSessions.clear()
        BoardSessionKeyStore.reset()
    }

    /**
     * The readers are parameters with production defaults, so auth and storage can be substituted.
     * The list is read on the IO dispatcher.
     */
    internal suspend fun loadDrafts(
        authReader: () -> AuthSession? = { AuthMgr.session },
        reader: suspend (String, ServerEnv) -> List<BoardDraftRecord> = { ownerId, env ->
            withContext(Dispatchers.IO) { BoardDraftStore.list(ownerId, env) }
        },
    ) {
        val auth = authReader()
        // A blank safe id is treated like being signed out, and the cache is emptied.
        val ownerId = auth?.safeId?.takeIf { it.isNotBlank() }
        if (auth == null || ownerId == null) {
            _drafts.value = emptyList()
            return
        }
        val records = try {
            reader(ownerId, auth.env)
        } catch (cause: CancellationException) {
            // Cancellation is rethrown, so a cancelled load stops instead of becoming a storage
            // toast.
            throw cause
        } catch (cause: Exception) {
            Logger.warning("Draft list read failed type=${cause::class.java.simpleName}", TAG)
            null
        }
        // Identity comparison: if any new session object appeared during the read, the result is
        // discarded without touching the cache.
        if (authReader() !== auth) return
        // A failed read keeps the current cache and only shows an error.
        if (records == null) ToastController.showDanger(text("Draft storage is unavailable"))
        else _drafts.value = records
    }

    /**
     * Refreshes the active list from the server under a generation from activeLoad; the list is
     * only replaced when merge returns a value for that generation.
     */
    suspend fun loadActive() {
        val safeId = AuthMgr.safeId ?: return
        val generation = activeLoad.begin()
        try {
            val result = BoardApi.listActive()
            // A result that arrives after the account changed is dropped. The finally block still
            // finishes the generation.
            if (safeId != AuthMgr.safeId) return
            when (result) {
                is ApiResult.Success -> {
                    // Rows whose canvas protocol is not recognised are skipped by toActiveSession.
                    val remote = result.data.sessions.mapNotNull { it.toActiveSession() }
                    activeLoad.merge(generation, remote)?.let {
                        _activeSessions.value = it.sortedByDescending { item -> item.timestamp }
                    }
                }

                is ApiResult.Error -> Logger.warning("loadActive failed: ${result.code}", TAG)
            }
        } finally {
            activeLoad.finish(generation)
        }
    }

    /**
     * Converts a server row, rejecting unknown canvas protocols. A members_count of 0 becomes a
     * totalCount of 1, and joined_count is passed through clampCount against that total.
     */
    private fun BoardListActiveItem.toActiveSession(): BoardActiveSession? {
        val canvasProtocol = boardCanvasProtocol(canvas_proto) ?: return null
        val totalCount = maxOf(members_count, 1)
        return BoardActiveSession(
            id,
            type,
            from.safeId,
            from.displayName,
            to_id,
            group_id,
            group_name,
            clampCount(joined_count, totalCount),
            totalCount,
            stroke_count,
            ts_a,
            canvasProtocol,
        )
    }

    /**
     * Opens a stored draft, preferring preferredId, after reading storage on the IO dispatcher.
     * The result is dropped if the auth session changed meanwhile.
     */
    suspend fun openDraft(preferredId: String? = null) {
        val auth = AuthMgr.session
        val ownerId = auth?.safeId?.takeIf { it.isNotBlank() }
        if (auth == null || ownerId == null) {
            ToastController.showDanger(text("Draft storage is unavailable"))
            return
        }
        val opened = withContext(Dispatchers.IO) { BoardDraftStore.open(ownerId, auth, preferredId) }
        if (AuthMgr.session !== auth) return
        if (opened == null) {
            ToastController.showDanger(text("Draft storage is unavailable"))
            return
        }
        // A session that became presented during the read wins: the draft is not shown, and the
        // draft cache is left as it was.
        if (_presentedSessionId.value != null) return
        // The store returns the refreshed draft list first and the draft to present second.
        _drafts.value = opened.first
        _presentedDraft.value = BoardDraftPresentation(ownerId, opened.second, auth.env)
    }

    /**
     * Unlike openDraft, this presents the new draft even if a session is already presented.
     */
    suspend fun createDraft() {
        val auth = AuthMgr.session
        val ownerId = auth?.safeId?.takeIf { it.isNotBlank() }
        if (auth == null || ownerId == null) {
            ToastController.showDanger(text("Draft storage is unavailable"))
            return
        }
        val created = withContext(Dispatchers.IO) { BoardDraftStore.create(ownerId, auth) }
        if (AuthMgr.session !== auth) return
        if (created == null) {
            ToastController.showDanger(text("Draft storage is unavailable"))
            return
        }
        _drafts.value = created.first
        _presentedDraft.value = BoardDraftPresentation(ownerId, created.second, auth.env)
    }

    /**
     * The presented draft has become a live session: it is removed from the draft cache, the
     * session is presented in its place, and the active list is refreshed in the background.
     */
    fun finishDraftShare(sessionId: Long) {
        // This account started the shared session, as _start records for a started one; without
        // the record its own join refuses the key's author and leaves at once.
        AuthMgr.safeId?.let { initiators.record(sessionId, setOf(it)) }
        _presentedDraft.value?.draft?.id?.let { id ->
            _drafts.value = _drafts.value.filterNot { it.id == id }
        }
        _presentedDraft.value = null
        _presentedSessionId.value = sessionId
        scope.launch { loadActive() }
    }

    suspend fun acceptIncoming() {
        val call = _incoming.value ?: return
        openSession(call.sessionId)
    }

    /**
     * Opens a session in stages: account trust, board service readiness, initiator checks, ended
     * check and a server pre-check. The safe id and openGuard token are checked again after every
     * suspension, so a newer open, a close or an account switch silently abandons this one.
     */
    internal suspend fun openSession(
        sessionId: Long,
        safeIdReader: () -> String? = { AuthMgr.safeId },
        accountCheck: suspend (String) -> IdentityKeyState = { IdentityKeyMgr.ensureReady(it) },
        serviceCommit: suspend () -> Boolean = { WsClient.ensureBoardReady() },
        prepareServiceAccess: suspend () -> ApiResult<BoardListActiveResponse> = { BoardApi.listActive() },
        expectedInitiators: SessionInitiatorBook.RowChoice? = null,
        notificationFromId: String? = null,
    ) {
        // The activity ticket is taken before any suspension, so it reflects the moment the user
        // acted.
        val activity = ContactActivityTicket.begin()
        // The invite UI, timer and notification go away even if the open fails later.
        stopIncoming(sessionId)
        val safeId = safeIdReader() ?: return
        // The token returned here stays current until openGuard is cancelled; _start, reset,
        // _closePresentation and stopIncoming all cancel it.
        val access = openGuard.begin(sessionId)
        val trust = accountCheck(safeId)
        if (safeIdReader() != safeId || !openGuard.isCurrent(access)) return
        if (!trust.allowsCommunication) {
            ToastController.showDanger(text("Board service is not ready"))
            return
        }
        if (!serviceCommit()) {
            ToastController.showDanger(text("Board service is not ready"))
            return
        }
        if (safeIdReader() != safeId || !openGuard.isCurrent(access)) return
        // When the caller supplies an expected initiator row, it has to agree with the book for
        // this account. A notification sender is checked only when no row was given.
        if (expectedInitiators != null && !initiators.recordChoice(sessionId, expectedInitiators, safeId)) {
            ToastController.showDanger(text("Secure communication is unavailable."))
            return
        }
        if (expectedInitiators == null && notificationFromId != null &&
            !initiators.recordNotificationChoice(sessionId, notificationFromId)
        ) {
            ToastController.showDanger(text("Secure communication is unavailable."))
            return
        }
        if (_endedBeforePresentation(sessionId)) return
        // The active list serves as a pre-check. A success without this session's row means it has
        // ended, while an error is logged and the open continues with no peer.
        val peer: String? = when (val prefetched = prepareServiceAccess()) {
            is ApiResult.Success -> {
                val row = prefetched.data.sessions.firstOrNull { it.id == sessionId }
                if (safeIdReader() != safeId || !openGuard.isCurrent(access)) return
                if (row == null) {
                    retireSession(sessionId, true)
                    ToastController.showInfo(text("Whiteboard session has ended"))
                    return
                }
                ContactSessionActivity.peer(
                    row.type,
                    row.group_id,
                    row.from.safeId,
                    row.to_id,
                    activity?.owner,
                )
            }

            is ApiResult.Error -> {
                Logger.warning(
                    "Board open pre-check unavailable code=${prefetched.code}; joining directly",
                    TAG,
                )
                null
            }
        }
        // Final check before presenting: the account, the token and the ended state are tested
        // again after the last suspension.
        if (safeIdReader() == safeId && openGuard.isCurrent(access) && !_endedBeforePresentation(sessionId)) {
            contactActivity = sessionId to ContactSessionActivity.create(peer, activity)
            _presentedDraft.value = null
            _presentedSessionId.value = sessionId
        }
    }

    /**
     * Returns true when the session was already recorded as ended. It then retires the session and
     * shows at most one notice, chosen by what endedSessions stored.
     */
    private fun _endedBeforePresentation(sessionId: Long): Boolean {
        if (!endedSessions.contains(sessionId)) return false
        Logger.info("Session ended before presentation: $sessionId", TAG)
        // The notice is read before retireSession, whose markEnded call could otherwise change
        // what is stored for this session.
        val notice = endedSessions.notice(sessionId)
        retireSession(sessionId, true)
        when (notice) {
            is BoardEndedNotice.Declined ->
                ToastController.showInfo(text("%s declined the whiteboard", notice.name))

            BoardEndedNotice.AlreadyShown -> Unit
            BoardEndedNotice.Ended -> ToastController.showInfo(text("Whiteboard session has ended"))
        }
        return true
    }

    /**
     * Fire-and-forget close followed by a background refresh of the active list.
     */
    fun closeSession() {
        scope.launch {
            _closePresentation()
            loadActive()
        }
    }

    suspend fun closeSessionAwait() {
        // Runs in the manager's scope, so the close and refresh finish even if the awaiting caller
        // is cancelled.
        scope.async {
            _closePresentation()
            loadActive()
        }.await()
    }

    /**
     * Cancelling openGuard and creationLane keeps an in-flight open or start from presenting again
     * after the close.
     */
    private fun _closePresentation() {
        contactActivity = null
        creationLane.cancel()
        openGuard.cancel()
        _presentedSessionId.value = null
        _presentedDraft.value = null
        currentVM.clear()
        currentDraftVM.clear()
    }

    fun declineBlocked(sessionId: Long) {
        // Acts only on the shown invite for this session, and only while it is blocked. Unlike
        // declineIncoming, a blocked invite here is still declined on the server.
        _incoming.value?.takeIf { it.sessionId == sessionId }?.block ?: return
        scope.launch { _decline(sessionId) }
    }

    suspend fun declineIncoming(sessionId: Long) {
        val block = _incoming.value?.takeIf { it.sessionId == sessionId }?.block
        // A blocked invite is only dismissed locally; no decline is sent.
        if (block != null) {
            stopIncoming(sessionId)
            return
        }
        _decline(sessionId)
    }

    /**
     * Declines whatever invite is shown. A blocked one is only torn down locally, and an unblocked
     * one gets a server decline in the background.
     */
    fun dismissIncoming() {
        val call = _incoming.value ?: return
        if (call.block != null) {
            stopIncoming(call.sessionId)
            return
        }
        scope.launch { _decline(call.sessionId) }
    }

    fun hideBlocked(sessionId: Long) {
        // Hides only the invite and its notification. Guards, timer and the held recovery stay in
        // place, so retryBlocked can still replay it.
        if (_incoming.value?.takeIf { it.sessionId == sessionId && it.block != null } != null) {
            _incoming.value = null
            BoardIncomingNotification.cancel(YinoApplication.instance, sessionId)
        }
    }

    fun retryBlocked(sessionId: Long) {
        // Retry only applies to the session that inviteRecovery is currently holding.
        if (inviteRecovery.heldSessionId != sessionId) return
        scope.launch { inviteRecovery.retry() }
    }

    fun onAppBackground() {
        // Nothing is posted when no invite is shown.
        val call = _incoming.value ?: return
        BoardIncomingNotification.show(YinoApplication.instance, call)
    }

    /**
     * Sends a server decline for one invite. A decline already running for the shown invite is not
     * repeated, and the shown invite is marked declining before the request, so the UI can reflect
     * it.
     */
    private suspend fun _decline(sessionId: Long) {
        val auth = AuthMgr.session ?: return
        val current = _incoming.value?.takeIf { it.sessionId == sessionId }
        if (current?.decline?.declining == true) return
        // A reason exists only for blocked invites; a plain decline sends none and shows no toast
        // on success.
        val reason = current?.block?.reason?.kind?.declineReason
        if (current != null) {
            _incoming.value = current.copy(decline = InviteDeclineState(declining = true))
        }
        val ticket = SendTicket(auth)
        // runInviteDecline goes through declineGate, which can answer Busy, and maps errors with
        // boardUiError.
        val result = runInviteDecline(declineGate, sessionId, { error -> boardUiError(error) }) {
            BoardApi.decline(sessionId, reason, ticket)
        }
        // A result that arrives after the account changed is ignored.
        if (AuthMgr.session !== auth) return
        when (result) {
            InviteDeclineResult.Busy -> Unit

            InviteDeclineResult.Done -> {
                stopIncoming(sessionId)
                reason?.let { ToastController.showInfo(text("Declined")) }
                loadActive()
            }

            is InviteDeclineResult.Failed -> {
                Logger.warning("Failed to reject Board invite: ${result.error.detail}", TAG)
                // The error is attached to the invite if it is still shown; otherwise it is shown
                // as a toast.
                val still = _incoming.value
                    ?.takeIf { it.sessionId == sessionId }
                if (still != null) {
                    _incoming.value = still.copy(
                        decline = InviteDeclineState(error = result.error),
                    )
                } else {
                    ToastController.showDanger(result.error.message)
                }
            }
        }
    }

    // creationLane runs one start at a time.
    suspend fun start(
        peerId: String? = null,
        groupId: Int? = null,
        request: (suspend () -> BoardStartResult?)? = null,
    ) {
        // A new start goes through the lane and never overlaps another start; _closePresentation
        // and reset cancel the lane.
        creationLane.run { _start(peerId, groupId, request) }
    }

    private suspend fun _start(
        peerId: String?,
        groupId: Int?,
        request: (suspend () -> BoardStartResult?)?,
    ) {
        // Cancels any in-flight openSession so it can't present over the session being started.
        openGuard.cancel()
        val activity = ContactSessionActivity.create(
            if (groupId == null) peerId else null,
            ContactActivityTicket.begin(),
        )
        val safeId = AuthMgr.safeId ?: return
        // The invite guard's generation is captured before the request; if it changes, or the
        // account does, the result is discarded.
        val authGeneration = inviteGuard.generation
        // A caller-supplied request replaces BoardApi.start; if that request returns null,
        // BoardApi.start is called instead.
        val result = request?.invoke() ?: BoardApi.start(peerId, groupId)
        if (safeId != AuthMgr.safeId || authGeneration != inviteGuard.generation) return
        when (result) {
            is BoardStartResult.Started -> {
                // A freshly started session's only initiator is this account. An already active
                // one records the initiators the server reported.
                initiators.record(result.response.session_id, setOf(safeId))
                if (_endedBeforePresentation(result.response.session_id)) return
                contactActivity = result.response.session_id to activity
                // Any invite being shown is torn down, because the started session takes over the
                // screen.
                _incoming.value?.let { stopIncoming(it.sessionId) }
                _presentedDraft.value = null
                _presentedSessionId.value = result.response.session_id
                loadActive()
            }

            is BoardStartResult.AlreadyActive -> {
                initiators.record(result.sessionId, result.initiators)
                if (_endedBeforePresentation(result.sessionId)) return
                contactActivity = result.sessionId to activity
                _incoming.value?.let { stopIncoming(it.sessionId) }
                _presentedDraft.value = null
                _presentedSessionId.value = result.sessionId
                loadActive()
            }

            is BoardStartResult.Failure -> ToastController.showDanger(boardUiError(result.error).message)
        }
    }

    /**
     * Handles one invite delivery and reports DROP, RETRY or HANDLED to the caller. Each await is
     * followed by checks that the auth session, environment, login ticket and caller stay current
     * and that no newer delivery has claimed the guard.
     */
    suspend fun receiveIncomingPayload(
        payload: Map<String, Any?>,
        fromPush: Boolean = false,
        stillCurrent: () -> Boolean = { true },
    ): InviteDeliveryResult {
        // Push payloads are first normalised by boardPushPayload; socket payloads are used as they
        // are.
        val data = if (fromPush) boardPushPayload(payload) else payload
        val session = AuthMgr.session ?: return InviteDeliveryResult.DROP
        val safeId = session.safeId
        val ticket = AuthMgr.beginLogin()
        // A missing, zero or negative session id is dropped.
        val sessionId = data.boardLong("session_id")?.takeIf { it > 0L } ?: return InviteDeliveryResult.DROP

        fun current(): Boolean = AuthMgr.session === session && session.env == ticket.env &&
            AuthMgr.isLoginCurrent(ticket) && stillCurrent()

        // The generation is taken before waiting on the mutex, so a newer delivery that arrives
        // meanwhile makes the queued older one drop at the next check.
        val generation = inviteGuard.begin(sessionId)
        try {
            return inviteMutex.withLock {
                if (!current()) return InviteDeliveryResult.DROP
                if (generation != inviteGuard.generation) return InviteDeliveryResult.DROP
                // An invite for a closed session is acknowledged and reported HANDLED, without
                // showing anything.
                if (inviteGuard.isClosed(sessionId)) {
                    acknowledge(data)
                    return InviteDeliveryResult.HANDLED
                }
                // Push deliveries are checked against the server's active list first.
                if (fromPush) {
                    val listed = BoardApi.listActive(SendTicket(session) { current() })
                    if (!current()) return InviteDeliveryResult.DROP
                    if (!inviteGuard.isCurrent(generation, sessionId)) return InviteDeliveryResult.DROP
                    // A failed list request asks for redelivery rather than trusting an unverified
                    // push.
                    if (listed !is ApiResult.Success) return InviteDeliveryResult.RETRY
                    // A push for a session the server no longer lists is recorded as ended and
                    // cleared.
                    if (listed.data.sessions.none { it.id == sessionId }) {
                        endedSessions.markEnded(sessionId)
                        stopIncoming(sessionId)
                        return InviteDeliveryResult.HANDLED
                    }
                }
                val state = IdentityKeyMgr.ensureReady(safeId)
                if (!current()) return InviteDeliveryResult.DROP
                if (!inviteGuard.isCurrent(generation, sessionId)) return InviteDeliveryResult.DROP
                val result = if (state.allowsCommunication) {
                    // A sender whose key the verification must confirm first: the invite waits for
                    // the prompt and is shown once it is confirmed (verifyAndHandleIncoming).
                    if (holdForVerification(data, session, ticket)) return InviteDeliveryResult.HANDLED
                    handleIncomingPayload(data)
                } else {
                    Logger.warning("Board invite cannot be opened on this device: state=$state", TAG)
                    // When this device can't communicate, the call is still built, and
                    // boardOwnKeyDecision decides how it is presented.
                    val call = makeBoardIncomingCall(data) ?: return InviteDeliveryResult.DROP
                    _apply(boardOwnKeyDecision(call, state), data)
                }
                // Only a handled invite updates the active list and is acknowledged.
                if (result != InviteDeliveryResult.HANDLED) return result
                upsertActiveSession(data)
                val shown = _incoming.value
                // In the background, whether the notification was shown decides whether the invite
                // is acknowledged; in the foreground it counts as delivered.
                val delivered = if (shown != null && shown.sessionId == sessionId && !WsClient.isInForeground) {
                    BoardIncomingNotification.show(YinoApplication.instance, _incoming.value!!)
                } else {
                    true
                }
                if (delivered) acknowledge(data)
                inviteDeliveryResult(delivered)
            }
        } finally {
            // The guard is finished for this generation on every exit path, including early
            // returns and exceptions.
            inviteGuard.finish(generation, sessionId)
        }
    }

    /**
     * An invite whose sender's key CommunicationVerification would not let through (its trust
     * status refuses communication) is not shown: its verification task asks for the key and
     * hands the invite on once it is confirmed. True when the invite is held.
     */
    private fun holdForVerification(payload: Map<String, Any?>, auth: AuthSession, ticket: LoginTicket): Boolean {
        val call = makeBoardIncomingCall(payload) ?: return false
        val key = BoardApi.incomingFromKey(payload)?.takeIf { it.safeId == call.fromSafeId && it.safeId != auth.safeId } ?: return false
        ContactKeyTrustStore.observe(key.safeId, key)
        if (ContactKeyTrustStore.status(key.safeId, key).allowsCommunication) return false
        if (verificationTasks.containsKey(call.sessionId)) return true
        scope.launch(start = CoroutineStart.LAZY) { verifyAndHandleIncoming(payload, call, key, incomingBoundary, auth, ticket) }
            .also { verificationTasks[call.sessionId] = it }.start()
        return true
    }

    /**
     * Dropped if the call can't be built or the session has ended. An invite already shown
     * unblocked, or a session already presented, counts as handled without a new decision.
     */
    internal fun handleIncomingPayload(payload: Map<String, Any?>): InviteDeliveryResult {
        val call = makeBoardIncomingCall(payload) ?: return InviteDeliveryResult.DROP
        if (endedSessions.contains(call.sessionId)) return InviteDeliveryResult.DROP
        // A blocked invite that is already shown doesn't count here, so a redelivery can replace
        // it.
        val shown = _incoming.value?.takeIf { it.sessionId == call.sessionId && it.block == null }
        if (shown == null && _presentedSessionId.value != call.sessionId) {
            val decision = boardInviteDecision(call, incomingBoundary.installKey(payload))
            // Only a direct one-to-one invite addressed to this account, presented without a
            // block, records contact activity at the invite's ts_a.
            if (decision is BoardInviteDecision.Present && decision.call.block == null && call.type == 0 &&
                (call.groupId ?: 0) == 0 && call.toId == AuthMgr.safeId
            ) {
                ContactSessionActivity.create(
                    call.fromSafeId,
                    ContactActivityTicket.event(payload.boardLong("ts_a")),
                )?.complete()
            }
            return _apply(decision, payload)
        }
        return InviteDeliveryResult.HANDLED
    }

    /**
     * Turns a decision into state. Present shows the invite and holds it for recovery if blocked,
     * Retry asks for redelivery, and Drop discards it.
     */
    private fun _apply(decision: BoardInviteDecision, payload: Map<String, Any?>): InviteDeliveryResult {
        when (decision) {
            is BoardInviteDecision.Present -> {
                val call = decision.call
                call.block?.let {
                    Logger.warning(
                        "Board invite cannot be opened on this device: session=${call.sessionId} reason=${it.reason.code}",
                        TAG,
                    )
                }
                // Already on screen, or already declined: nothing more is shown, but the delivery
                // still counts as handled.
                if (_presentedSessionId.value == call.sessionId) return InviteDeliveryResult.HANDLED
                if (declineGate.wasDeclined(call.sessionId)) return InviteDeliveryResult.HANDLED
                // Only one invite is shown at a time, so a different session's invite is torn down
                // first.
                _incoming.value?.sessionId?.takeIf { it != call.sessionId }?.let { stopIncoming(it) }
                inviteRecovery.takeover(call.sessionId)
                // A blocked invite is held with its payload, and the watch starts, so it can be
                // replayed once recovery resumes.
                call.block?.let { block ->
                    inviteRecovery.hold(call.sessionId, call.fromSafeId, block.reason, payload)
                    fixWatch.start()
                }
                initiators.record(call.sessionId, setOf(call.fromSafeId))
                _incoming.value = call
                inviteTimeout?.cancel()
                // Expires the invite. It checks that the same session is still shown, so a newer
                // invite isn't stopped by an old timer.
                inviteTimeout = scope.launch {
                    awaitBoardInviteTimeout(call)
                    if (_incoming.value?.sessionId == call.sessionId) stopIncoming(call.sessionId)
                }
                return InviteDeliveryResult.HANDLED
            }

            BoardInviteDecision.Retry -> {
                Logger.warning("Board invite temporarily unavailable; retaining delivery", TAG)
                return InviteDeliveryResult.RETRY
            }

            BoardInviteDecision.Drop -> {
                Logger.warning("Board invite data invalid; ignoring payload", TAG)
                return InviteDeliveryResult.DROP
            }
        }
    }

    /**
     * Adjusts the joined count of one listed session by delta, then mirrors the updated row into
     * activeLoad. An unknown or null id changes nothing.
     */
    private fun updateJoinedCount(sessionId: Long?, delta: Int) {
        sessionId ?: return
        _activeSessions.value = _activeSessions.value.map { s ->
            if (s.sessionId == sessionId) {
                // Clamp so joinedCount never exceeds totalCount.
                s.copy(joinedCount = clampCount(s.joinedCount + delta, s.totalCount))
            } else s
        }
        _activeSessions.value.find { it.sessionId == sessionId }?.let { activeLoad.upsert(it) }
    }

    /**
     * boardSessionAfterMemberLeft computes the new row from the payload, and the result is
     * mirrored into activeLoad as in updateJoinedCount.
     */
    private fun updateMemberLeft(payload: Map<String, Any?>) {
        val sessionId = payload.boardLong("session_id") ?: return
        _activeSessions.value = _activeSessions.value.map {
            if (it.sessionId == sessionId) boardSessionAfterMemberLeft(it, payload) else it
        }
        _activeSessions.value.find { it.sessionId == sessionId }?.let { activeLoad.upsert(it) }
    }

    /**
     * Builds a list row straight from an invite payload. A payload without a session id, or with
     * an unknown canvas protocol, is ignored.
     */
    internal fun upsertActiveSession(payload: Map<String, Any?>) {
        val sessionId = payload.boardLong("session_id") ?: return
        val canvasProtocol = boardCanvasProtocol(payload["canvas_proto"]) ?: run {
            Logger.warning("Board active payload has invalid canvas_proto; ignored", TAG)
            return
        }
        val type = payload.boardInt("type_n") ?: 0
        val from = payload.boardMap("from")
        // The sender id falls back through the nested from map, then from_safe_id, then from_id,
        // and finally an empty string.
        val fromId = from?.boardString("safe_id")
            ?: payload.boardString("from_safe_id")
            ?: payload.boardString("from_id")
            ?: ""
        // At least 1, so a missing or zero members_count still gives a total of 1.
        val totalCount = maxOf(payload.boardInt("members_count") ?: 1, 1)
        // A blank nickname falls back to from_nickname, then to the sender id.
        val fromName = from?.boardString("nickname")?.takeIf { it.isNotBlank() }
            ?: payload.boardString("from_nickname")
            ?: fromId
        val session = BoardActiveSession(
            sessionId = sessionId,
            type = type,
            fromSafeId = fromId,
            fromNickname = fromName,
            toId = payload.boardString("to_id"),
            groupId = payload.boardInt("group_id"),
            groupName = payload.boardString("group_name"),
            joinedCount = clampCount(payload.boardInt("joined_count") ?: 1, totalCount),
            totalCount = totalCount,
            strokeCount = payload.boardInt("stroke_count") ?: 0,
            startedAt = payload.boardLong("ts_a") ?: (System.currentTimeMillis() / 1000),
            canvasProto = canvasProtocol,
        )
        // Any existing row for the session is replaced and the list is re-sorted newest first; a
        // row without ts_a uses the current time in seconds.
        _activeSessions.value = (_activeSessions.value.filter { it.sessionId != sessionId } + session)
            .sortedByDescending { it.timestamp }
        activeLoad.upsert(session)
    }
}
