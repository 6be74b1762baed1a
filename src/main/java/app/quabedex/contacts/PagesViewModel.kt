/*
 * Keeps the pages screens' state as flows: page lists, the open page detail with its read failure,
 * the send phase, send recovery, location, and alert mode. On construction it launches three jobs
 * on viewModelScope, the last one given WsClient.events. A send starts in startSend, which builds
 * a request, moves the phase from IDLE to PREPARING and launches a RequestStateCollector with a
 * preparer and a result handler tied to this view model. preparePage picks a direct, hunting or
 * broadcast API call, and a failure leads to handleSendError. Alert mode sessions are numbered,
 * and loadPage keeps a read failure only while the session object is unchanged.
 */
package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.AppContextHolder
import app.error.ErrorMapper
import app.error.StringResources
import app.quabedex.YinoApplication
import app.quabedex.alerts.AlertModeController
import app.quabedex.findme.LocationOneShot
import app.quabedex.geo.LocationCapture
import app.quabedex.location.LocationStateHolder
import app.quabedex.models.GroupMode
import app.quabedex.models.Page
import app.quabedex.models.PageDelivery
import app.quabedex.models.PageDetail
import app.quabedex.models.PagePayload
import app.quabedex.models.PageStatus
import app.quabedex.security.SendErrorMapper
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.NAMED_SEND_CODES
import app.quabedex.services.PageReadFailure
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.PageSendRecoveryState
import app.quabedex.services.WsClient
import app.quabedex.ui.MessageBanner
import app.quabedex.ui2.PageResultHandler
import app.quabedex.contacts.AlertModeTarget as GroupState
import app.quabedex.contacts.ContactId as ContactAlertTarget
import app.quabedex.contacts.GroupSelection as GroupAlertTarget
import app.quabedex.contacts.PageSendContinuation as SendSuccessHandler
import app.quabedex.contacts.QuickPageSnapshot as PageSendRequest
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PagesViewModel : ViewModel(), ParagraphHolder {
    var userPagesRefreshing: Boolean = false
    /**
     * The location capture job. startLocationTracking starts it, stopLocationTracking cancels it
     * only in the IDLE phase, and each send's result handler is given it.
     */
    internal var pagesLoadJob: Job? = null
    /**
     * Page id and session of the last loadPage. lastSession is compared by identity, so a new
     * session object, even an equal one, clears the shown detail.
     */
    internal var currentPageId: Int? = null
    private var lastSession: AuthSession? = null
    var pagesRefreshing: Boolean = false

    /**
     * Reads AuthMgr.session at each call rather than capturing it once.
     */
    val retryPolicy = { AuthMgr.session }

    internal val recoveryState = PageSendRecoveryState()

    // Send phase holder: scope, task, phase state and its read-only mirror.
    private val sendStateMachine = SendStateMachine().apply {
        scope = viewModelScope
        sessionSource = { AuthMgr.session }
        // The phase starts at IDLE. startSend only proceeds from IDLE, and stopLocationTracking
        // only cancels in IDLE.
        val phase = MutableStateFlow(SendState.IDLE)
        phaseState = phase
        phaseView = phase.asStateFlow()
    }

    /**
     * The cast assumes phaseView holds the StateFlow<SendState> set just above.
     */
    @Suppress("UNCHECKED_CAST")
    val sendStateFlow: StateFlow<SendState> = sendStateMachine.phaseView as StateFlow<SendState>
    // The contact screen's name for it (ContactDetailScreen.kt, ui2/GroupDetailScreen.kt).
    val sendState get() = sendStateFlow

    /**
     * startSend and enterAlertMode clear this state, and so does refreshRecovery once the recovery
     * is no longer current.
     */
    val recoveryFlow = recoveryState.value

    internal val locationState = LocationStateHolder(1)
    val locationFlow = locationState.state

    /**
     * nextId numbers the alert mode sessions, and job holds the current verification.
     * exitAlertMode calls callback with the closed entry.
     */
    private val alertModeController = AlertModeController().apply {
        scope = viewModelScope
        userSource = CurrentUserSource(this@PagesViewModel)
        callback = PagesCallback(7)
        val modeState = MutableStateFlow<GroupState?>(null)
        state = modeState
        stateFlow = modeState.asStateFlow()
    }
    val alertModeFlow: StateFlow<GroupState?> = alertModeController.stateFlow

    /** The open alert mode's session id, as the alert send reducer asks it (ParagraphHolder). */
    override fun invoke(): Long? = alertModeFlow.value?.sessionId

    /**
     * Recomputed whenever recovery or alert mode changes. Because sharing is eager, the value is
     * null until SendRecoveryCombiner first yields one.
     */
    val sendRecoveryUi = combine(recoveryFlow, alertModeFlow, SendRecoveryCombiner())
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Seeded with the current user's id, so readers see it before the mapped flow first emits.
     */
    val currentUserId = AuthMgr.currUser.map { it?.id }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AuthMgr.currUser.value?.id)

    /**
     * Both lists are patched by page id in updatePageStatus.
     */
    val pages = MutableStateFlow<List<Page>>(emptyList())
    val userPagesFlow = MutableStateFlow<List<Page>>(emptyList())

    internal val _pageDetail = MutableStateFlow<PageDetail?>(null)
    val pageDetail: StateFlow<PageDetail?> = _pageDetail.asStateFlow()

    internal val _readFailure = MutableStateFlow<PageReadFailure?>(null)
    val readFailure: StateFlow<PageReadFailure?> = _readFailure.asStateFlow()

    /**
     * These are three separate requests, and resetState invalidates only listRefreshRequest.
     */
    internal val listRefreshRequest = PageRefreshRequest()
    internal val pagesRefreshRequest = PageRefreshRequest()
    internal val userPagesRefreshRequest = PageRefreshRequest()

    val isLoadingFlow = MutableStateFlow(false)

    init {
        // WsClient.events is read once here and handed to PageEventCollector. All three jobs end
        // when viewModelScope is cancelled.
        val events = WsClient.events
        viewModelScope.launch(block = HistoryRetentionJob(this))
        viewModelScope.launch(block = RevisionSyncJob(this))
        viewModelScope.launch(block = PageEventCollector(events, this))
    }

    /**
     * Sets the status on every copy of the page: in both lists and in the open detail. Example:
     * with ids 4 and 5 listed, updatePageStatus(5, s) replaces only the id 5 entries. An id found
     * nowhere changes no entry, though both lists are still reassigned.
     */
    fun updatePageStatus(pageId: Int, status: PageStatus) {
        pages.value = pages.value.map { page ->
            if (page.id == pageId) {
                // List entries also lose responseMsg, responseError and tsM, while the detail
                // below keeps its respMsg and tsM.
                page.copy(status = status, responseMsg = null, responseError = null, tsM = null)
            } else {
                page
            }
        }
        userPagesFlow.value = userPagesFlow.value.map { page ->
            if (page.id == pageId) {
                page.copy(status = status, responseMsg = null, responseError = null, tsM = null)
            } else {
                page
            }
        }
        _pageDetail.value?.let { detail ->
            if (detail.id == pageId) {
                _pageDetail.value = detail.copy(
                    status = status,
                    respMsg = detail.respMsg,
                    tsM = detail.tsM,
                )
            }
        }
    }

    /** Prepares the page on the server according to the target kind and wraps the outcome. */
    suspend fun preparePage(
        request: PageSendRequest,
        options: PagePrepareOptions,
        recipientCount: () -> Int,
        onZeroReach: () -> Unit,
    ): PageSendResult {
        // NOTIFICATION delivery sends every group to the broadcast path and sets the flag passed
        // to DeliveryCallback.
        val notify = request.delivery == PageDelivery.NOTIFICATION
        return when (val target = request.target) {
            is ContactAlertTarget -> {
                // A null message goes out as an empty string. Direct sends hand no group, login or
                // context id to the result.
                val result = API.preparePageDirect(
                    target.safeId, request.message.orEmpty(), request.delivery, request.reason, options,
                )
                buildSendResult(
                    result, onZeroReach, recipientCount, null, null, null,
                    PagesCallback(3), DeliveryCallback(notify, 0),
                )
            }
            is GroupAlertTarget -> if (target.mode != GroupMode.BROADCAST && !notify) {
                // Hunting is used only for a non-broadcast group with non-notification delivery,
                // and it takes no delivery argument. Example: mode BROADCAST, or delivery
                // NOTIFICATION, goes to the else branch.
                val result = API.preparePageHunting(target.groupId, request.message.orEmpty(), request.reason, options)
                buildSendResult(
                    result, onZeroReach, recipientCount, target.groupId, request.login, request.alertSessionId,
                    PagesCallback(5), PagesCallback(6),
                )
            } else {
                val result = API.preparePageBroadcast(
                    target.groupId, request.message.orEmpty(), request.delivery, request.reason, options,
                )
                buildSendResult(
                    result, onZeroReach, recipientCount, target.groupId, request.login, request.alertSessionId,
                    PagesCallback(4), DeliveryCallback(notify, 1),
                )
            }
        }
    }

    /**
     * Shows one danger banner for a failed send. recoveryState first records the failure with the
     * group, login, context id and open alert mode. If that yields a recovery, its detail or its
     * localized message key is shown. Otherwise the text comes from SendErrorMapper for codes it
     * names, and from ErrorMapper for the rest.
     */
    internal fun handleSendError(
        error: ApiResult.Error,
        gid: Int?,
        log: GroupRosterLogin?,
        sendContextId: Long?,
    ) {
        val code = error.code
        val activeModeId = alertModeFlow.value?.sessionId
        val message = error.message
        // The server's message is passed on only for codes in NAMED_SEND_CODES; for other codes it
        // is null.
        val namedMessage = if (NAMED_SEND_CODES.contains(error.code)) message else null
        val recovery = recoveryState.failed(gid, code, log, sendContextId, activeModeId, namedMessage)
        // Only the code goes through LogPrivacyFormatter; the message is not logged.
        Logger.error(LogPrivacyFormatter.apiResultError("Page send failed", error.code), "PagesVM")
        if (recovery != null) {
            // With no app context, the unlocalized key itself is shown.
            val detail = recovery.detail ?: run {
                val messageKey = recovery.getMessageKey()
                val context = AppContextHolder.context
                if (context != null) StringResources.localize(context, messageKey) else messageKey
            }
            // A recovery that ends with no text falls through to the mapper text below.
            if (detail != null) {
                MessageBanner.showDanger(detail)
                return
            }
        }
        val detail = if (SendErrorMapper.namedRes(error.code) != null) {
            SendErrorMapper.uiError(error).message
        } else {
            ErrorMapper.uiErrorFor(error).message
        }
        MessageBanner.showDanger(detail)
    }

    /**
     * Does no work of its own. Failure defers handleSendError until the caller runs it, and
     * Success bundles everything SendSuccessHandler needs, including this view model.
     */
    private fun buildSendResult(
        result: ApiResult<*>,
        onZeroReach: () -> Unit,
        recipientCount: () -> Int,
        gid: Int?,
        log: GroupRosterLogin?,
        sendContextId: Long?,
        onDone: (Any?) -> Int,
        onFail: (Any?) -> Unit,
    ): PageSendResult = when (result) {
        is ApiResult.Error -> {
            PageSendResult.Failure {
                handleSendError(result, gid, log, sendContextId)
            }
        }
        is ApiResult.Success -> {
            PageSendResult.Success(
                SendSuccessHandler(
                    result, onDone, onZeroReach, onFail, recipientCount, this, gid, log, sendContextId,
                ),
            )
        }
    }

    /** Stops the location task, but only while no send is in progress. */
    fun stopLocationTracking() {
        // During a send the job is kept, since that send's result handler holds it.
        if (sendStateFlow.value != SendState.IDLE) return
        pagesLoadJob?.cancel()
        pagesLoadJob = null
    }

    fun startLocationTracking(forPage: Boolean) {
        if (forPage) {
            val job = pagesLoadJob
            // A new capture starts only when there is no job or the old one has finished, so
            // repeated calls never run two. forPage false does nothing.
            if (job == null || !job.isActive) {
                val app = YinoApplication.instance
                // Location access is checked at the moment of the call; without it nothing starts.
                if (LocationOneShot.canAccessNow(app)) {
                    pagesLoadJob = viewModelScope.launch(block = LocationCaptureJob(app, this))
                }
            }
        }
    }

    /** Forgets the open page detail and its read failure. */
    fun resetState() {
        currentPageId = null
        // With lastSession cleared, the next loadPage treats its session as new and drops any
        // retained failure.
        lastSession = null
        listRefreshRequest.invalidate()
        _pageDetail.value = null
        _readFailure.value = null
    }

    fun enterAlertMode(
        scope: AlertTarget,
        name: String,
        quickReasons: List<String>,
        atVerdict: Boolean,
    ) {
        // Any send recovery is dropped, even when entry is then refused for a missing user.
        recoveryState.clear()
        val controller = alertModeController
        val userId = controller.userSource.userId.value
        if (userId == null) {
            Logger.warning("Not logged in; ignoring alert mode entry", "PagesVM")
            return
        }
        // The previous verification job is cancelled before the state is replaced. Session ids
        // rise by one per entry, so an exit for an older id is ignored. Example: nextId 3 gives
        // this entry id 4.
        controller.job?.cancel()
        val ctx = GroupState(++controller.nextId, scope, name, quickReasons, atVerdict)
        controller.state.value = ctx
        controller.job = controller.scope.launch(block = VerifySessionJob(controller, ctx, scope, userId))
    }

    /**
     * The end of alert mode (the exit alert's two-second hold, app/exit/ExitAlertKt.kt onExit): the
     * mode with [sessionId] closes as VerifySessionJob closes it, only while it is still the open one.
     */
    fun exitAlertMode(sessionId: Long) {
        val controller = alertModeController
        // Nothing happens when no mode is open or a newer one has replaced it. The callback runs
        // after the state is cleared.
        val entry = controller.state.value ?: return
        if (entry.sessionId != sessionId) return
        controller.job?.cancel()
        controller.state.value = null
        controller.callback(entry)
    }

    fun startSend(
        sub: AlertTarget,
        message: String,
        category: String?,
        delivery: PageDelivery,
        mapErrorToUser: Boolean,
        remoteResult: () -> Unit,
        onDispatched: () -> Unit,
        onStateChanged: () -> Unit,
        onDone: (Any?) -> Unit,
    ): Boolean {
        // Returns false with no side effects while a send is active, and true once the send job is
        // launched.
        if (sendStateFlow.value != SendState.IDLE) return false
        recoveryState.clear()
        val session = AuthMgr.session
        val sendContextId = ContactActivityTicket.begin()
        // A blank message becomes null, which preparePage then sends as an empty string.
        val trimmed = message.ifBlank { null }
        val normalizedCategory = PagePayload.normalizeReason(category)
        // A login is only made when there is a session; otherwise log is null.
        val log = if (session != null) GroupRosterLogin(session, AuthMgr.beginLogin()) else null
        // Alert mode id, only when the mode is open for this same target.
        val cachedRecipientCount = alertModeFlow.value
            ?.takeIf { it.target == sub }
            ?.sessionId
        val request = PageSendRequest(
            sub, trimmed, normalizedCategory, delivery, mapErrorToUser, session, log, cachedRecipientCount,
        )
        val app = YinoApplication.instance
        // mapErrorToUser also decides whether the last location fix is captured for this send.
        val perm = if (mapErrorToUser) {
            val location = locationState.state.value
            LocationCapture(location?.fix, app)
        } else {
            null
        }
        // The preparer and the result handler share this one BooleanRef, so a flag set by one is
        // seen by the other.
        val shared = BooleanRef()
        val preparer = PageSendPreparer(perm, this, request, onStateChanged, shared)
        val resultHandler = PageResultHandler(this, pagesLoadJob, request, shared, onDispatched, onDone, sendContextId)
        val machine = sendStateMachine
        @Suppress("UNCHECKED_CAST")
        val phase = machine.phaseState as MutableStateFlow<SendState>
        // The phase is checked again after the objects are built, and it becomes PREPARING before
        // the launch.
        if (phase.value == SendState.IDLE) {
            phase.value = SendState.PREPARING
            val sessionCheck = SendSessionCheck(session, machine)
            // UNDISPATCHED runs the collector on the calling thread up to its first suspension,
            // before startSend returns.
            machine.sendJob = (machine.scope as CoroutineScope).launch(
                start = CoroutineStart.UNDISPATCHED,
                block = { RequestStateCollector(sessionCheck, preparer, machine, remoteResult, resultHandler).run() },
            )
            return true
        }
        return false
    }

    fun loadPage(pageId: Int, onUnauthorized: (() -> Unit)?) {
        // With no session, the detail is cleared and nothing loads.
        val session = AuthMgr.session ?: run { resetState(); return }
        // A read failure is only handed on when it belongs to the same session.
        val retained = _readFailure.value.takeIf { lastSession === session }
        // A new page or session clears the shown detail and failure at once. Reloading the same
        // page in the same session leaves them shown. Example: page 7 then 7 keeps them, and page
        // 7 then 8 clears them.
        if (currentPageId != pageId || lastSession !== session) {
            _pageDetail.value = null
            _readFailure.value = null
        }
        currentPageId = pageId
        lastSession = session
        // Each call launches a new refresh, and earlier ones are not cancelled here.
        viewModelScope.launch(block = PageRefreshCoroutine(this, session, pageId, retained, onUnauthorized))
    }

    // ---- The tab shell's calls (ui/RootOverlays.kt RootContent) ----

    /** A ticket reply opens on the settings tab (MainTabContent); the page detail closes first. */
    fun openTix(request: app.quabedex.services.TixOpenRequest) {
        // The request is not read; only the page detail state is cleared.
        resetState()
    }

    /** Back on the top overlay: each incoming prompt is dismissed through its manager. */
    fun dismissOverlay(kind: app.quabedex.ui.RootOverlayKind?) {
        // A null or unlisted overlay kind does nothing.
        when (kind) {
            app.quabedex.ui.RootOverlayKind.COMMUNICATION_VERIFICATION -> app.quabedex.security.CommunicationVerification.cancel()
            app.quabedex.ui.RootOverlayKind.UNVERIFIED_PTT -> app.quabedex.ptt.PttSessionMgr.dismissUnverifiedPrompt()
            app.quabedex.ui.RootOverlayKind.PTT_INCOMING -> app.quabedex.ptt.PttSessionMgr.dismissIncoming()
            app.quabedex.ui.RootOverlayKind.BOARD_INCOMING -> app.quabedex.board.BoardSessionMgr.dismissIncoming()
            app.quabedex.ui.RootOverlayKind.FIND_ME_INCOMING -> app.quabedex.findme.FindMeSessionMgr.dismissIncoming()
            app.quabedex.ui.RootOverlayKind.PAGE_DETAIL -> closePageDetail()
            else -> {}
        }
    }

    /** The page detail's back: the detail is forgotten and the page's link closed (RootContent shows it while one is open). */
    fun closePageDetail() {
        resetState()
        app.quabedex.services.PageDeepLinkMgr.INSTANCE.clear()
    }

    /** Back in the send sheet: a recovery whose login is no longer current is dropped. */
    fun refreshRecovery() {
        // A null recovery, or one that is still current, is kept; only current() == false clears
        // it.
        if (recoveryFlow.value?.current() == false) recoveryState.clear()
    }
}
