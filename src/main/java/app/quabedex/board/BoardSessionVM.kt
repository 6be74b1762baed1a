/*
 * Runs one whiteboard screen, either a live shared session identified by sessionId or a locally
 * stored draft; a draft has a draftId and uses sessionId 0. start() restores the draft or joins
 * the session in a ticketed coroutine, and stop() tears state down and launches a close job that
 * waits for earlier join, share and save work before it preserves the canvas and leaves. Gestures
 * flow begin → move → end into a gesture draft that becomes a stroke, and sendStroke routes it to
 * draft persistence, an active live session or an encrypted WebSocket message. Read-only
 * StateFlows carry everything the UI shows. Async results check getDraftScopeIsCurrent so work
 * that finishes after the login changed leaves caches and notices alone.
 */
package app.quabedex.board

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.quabedex.services.ApiResult
import app.quabedex.board.BoardDraftStore.save as saveDraftLocally
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactSessionActivity
import app.quabedex.services.ServerEnv
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.quabedex.pages.ToastController
import ui.AppContext
import app.api.errors.StringResolver
import app.api.errors.UiError
import java.util.UUID

/**
 * The suppression covers the underscore-prefixed method names used below.
 */
@Suppress("FunctionName")
class BoardSessionVM(
    internal val sessionId: Long,
    private val initialDraft: BoardDraftRecord? = null,
    private val draftOwnerId: String? = null,
    private val draftEnv: ServerEnv? = null,
    private val currentSession: () -> AuthSession? = { AuthMgr.session },
    private val afterDraftSave: (suspend () -> Unit)? = null,
    internal val joinSession: suspend (Long, AuthSession, ContactSessionActivity?, SessionCleanupOwner, () -> Boolean, (BoardKeyMetadata, BoardKeyControl) -> Unit) -> ApiResult<BoardJoinResponse> =
        BoardApi::join,
    internal val leaveSession: suspend (Long, AuthSession, Long?, SessionCleanupOwner) -> Any? = BoardApi::leave,
    private val preserveCanvas: (suspend (List<BoardStroke>, String, ServerEnv) -> Boolean)? = null,
) : ViewModel() {
    companion object {
        /**
         * persistDraft waits this long before saving, and each new edit cancels the pending save,
         * so a burst of strokes produces one write.
         */
        private const val DRAFT_SAVE_DEBOUNCE_MS = 200L

        /**
         * Live-session factory; every other constructor argument keeps its default.
         */
        fun factory(sessionId: Long): ViewModelProvider.Factory = boardSessionFactory {
            BoardSessionVM(sessionId)
        }

        /**
         * Draft factory. sessionId is 0 because a draft has no server session, and the record's id
         * makes isDraft true.
         */
        fun factory(
            draft: BoardDraftRecord,
            ownerId: String,
            env: ServerEnv,
        ): ViewModelProvider.Factory = boardSessionFactory {
            BoardSessionVM(
                sessionId = 0L,
                initialDraft = draft,
                draftOwnerId = ownerId,
                draftEnv = env,
            )
        }
    }

    // In-progress gesture between begin and end; null when no gesture is active.
    private var _draft: BoardGestureDraft? = null
    // Close job launched by stop. The next start waits on it, so a rejoin never overlaps a leave
    // that is still running.
    private var closeJob: Job? = null
    private var didDiscardDraft = false
    private var didPrepareDraftSwitch = false
    private var didShareDraft = false
    internal var didStart = false
    private var draftSaveJob: Job? = null
    private var eventsJob: Job? = null
    internal var hasJoined = false
    internal var isClosed = false
    internal var joinJob: Job? = null
    // Identity token for the current join. start replaces it, and stop and markSessionEnded null
    // it, so an older join's isCurrent check fails.
    private var joinTicket: Any? = null
    internal var liveSession: BoardLiveSession? = null
    // Id of the clear this client requested, so its own broadcast is not shown back to it as an
    // approval prompt.
    private var localClearRequestId: String? = null
    private var noticeJob: Job? = null
    // Strokes already preserved by prepareClose; when set, stop's close job does not preserve them
    // again.
    private var preparedClose: List<BoardStroke>? = null
    // Set once the session has ended; it makes isCurrent false and is passed to boardReopenState
    // on restart.
    internal var sessionUnavailable = false
    private var shareJob: Job? = null

    // Non-null only for drafts; _rotateDraftId swaps it for a new UUID once the replacement record
    // is saved.
    var draftId: String? = initialDraft?.id
        private set
    // Seconds value that persistDraft keeps strictly increasing across saves.
    private var draftUpdatedAt: Long = initialDraft?.updatedAt ?: 0L
    // True if the record says so or still holds strokes, so a draft that was cleared to empty is
    // saved on close instead of deleted.
    private var everHadStrokes: Boolean = initialDraft?.let { draft ->
        draft.everHadStrokes || draft.strokes.isNotEmpty()
    } == true

    internal val _state = MutableStateFlow<BoardSessionState>(BoardSessionState.Connecting)
    val state: StateFlow<BoardSessionState> = _state.asStateFlow()
    internal val _members = MutableStateFlow<List<BoardMember>>(emptyList())
    val members: StateFlow<List<BoardMember>> = _members.asStateFlow()
    internal val _canvasProto = MutableStateFlow(2)
    val canvasProto: StateFlow<Int> = _canvasProto.asStateFlow()
    internal val _strokes = MutableStateFlow<List<BoardStroke>>(emptyList())
    val strokes: StateFlow<List<BoardStroke>> = _strokes.asStateFlow()
    internal val _redoStack = MutableStateFlow<List<BoardStroke>>(emptyList())
    val redoStack: StateFlow<List<BoardStroke>> = _redoStack.asStateFlow()
    // Incoming clear request waiting for the local user's answer; null when none is pending.
    private val _clearRequest = MutableStateFlow<BoardClearRequest?>(null)
    val clearRequest: StateFlow<BoardClearRequest?> = _clearRequest.asStateFlow()
    private val _currStroke = MutableStateFlow<BoardStroke?>(null)
    val currStroke: StateFlow<BoardStroke?> = _currStroke.asStateFlow()
    private val _inputMode = MutableStateFlow(BoardInputMode.PEN)
    val inputMode: StateFlow<BoardInputMode> = _inputMode.asStateFlow()
    private val _selectedShape = MutableStateFlow(BoardShape.LINE)
    val selectedShape: StateFlow<BoardShape> = _selectedShape.asStateFlow()
    private val _selectedColor = MutableStateFlow("#10B981")
    val selectedColor: StateFlow<String> = _selectedColor.asStateFlow()
    private val _selectedWidth = MutableStateFlow(4f)
    val selectedWidth: StateFlow<Float> = _selectedWidth.asStateFlow()
    private val _selectedRectFilled = MutableStateFlow(false)
    val selectedRectFilled: StateFlow<Boolean> = _selectedRectFilled.asStateFlow()
    private val _notice = MutableStateFlow<String?>(null)
    val notice: StateFlow<String?> = _notice.asStateFlow()
    private val _isSharing = MutableStateFlow(false)
    val isSharing: StateFlow<Boolean> = _isSharing.asStateFlow()

    // Ids of clear requests this client approved; a repeat broadcast of one shows the waiting
    // notice instead of prompting again.
    private val respondedClearRequests = mutableSetOf<String>()
    // Tracks ids of strokes sent directly over WsClient; an id is forgotten when the send fails,
    // and all ids are cleared on stop or session end.
    internal val strokeReceipts = BoardStrokeReceipts()

    internal val _keyIssue = MutableStateFlow<UiError?>(null)
    val keyIssue: StateFlow<UiError?> = _keyIssue.asStateFlow()

    internal val _keyRetryReady = MutableStateFlow(true)
    val keyRetryReady: StateFlow<Boolean> = _keyRetryReady.asStateFlow()

    // Reset to empty on every start.
    internal val _compatibility = MutableStateFlow<List<BoardCompatibility>>(emptyList())
    internal val compatibility: StateFlow<List<BoardCompatibility>> = _compatibility.asStateFlow()

    // Login captured at construction. getDraftScopeIsCurrent compares it by identity with
    // currentSession(), so a later login makes this VM's async results stale.
    private val sessionScope = currentSession()
    internal val cleanupOwner = SessionCleanupOwner(identity = sessionScope, currentIdentity = currentSession)

    // Restores the pen style first. Drafts also follow purge notices for the VM's lifetime so a
    // purged draft closes itself.
    init {
        restoreStyle(BoardStyleTool.PEN)
        if (initialDraft != null) {
            viewModelScope.launch {
                BoardSessionMgr.purgedDraftIds.collect { ids -> _onDraftsPurged(ids) }
            }
        }
    }

    // Passed to buildStroke for every preview and final stroke.
    var minDragThreshold = 8f

    internal val closed: Boolean
        get() = isClosed

    // Does nothing while already started. After a stop it rebuilds state, and a stop/start pair
    // may reuse the same VM.
    fun start() {
        if (didStart) return
        // Remembers whether this is a restart before isClosed is reset; only a restart clears the
        // shared flag.
        val restartAfterClose = isClosed
        isClosed = false
        didStart = true
        if (restartAfterClose) didShareDraft = false
        didPrepareDraftSwitch = false
        didDiscardDraft = false
        val draft = initialDraft
        if (draft != null) {
            if (shouldRestoreInitialDraft(isDraft, restartAfterClose)) {
                _canvasProto.value = draft.canvasProto
                _strokes.value = draft.strokes
            }
            _redoStack.value = emptyList()
            // Drafts never join a server session, so they become Joined at once and drawing works
            // right away.
            _state.value = BoardSessionState.Joined
            BoardSessionMgr.registerDraftVM(this)
            return
        }
        BoardSessionMgr.registerCurrentVM(this)
        if (restartAfterClose) {
            // On a restart, the reopen state derived from sessionUnavailable replaces Ended when
            // one is returned.
            boardReopenState(sessionUnavailable)?.let { _state.value = it }
        }
        val contactActivity = BoardSessionMgr.takeContactActivity(sessionId)
        val previousClose = closeJob
        // 换票令，防止过期 join 晚返回后复活此会话
        val ticket = Any()
        joinTicket = ticket
        // Checked before and after the suspending join. A stop, a session end, a newer start or a
        // lost login all make it false.
        val isCurrent: () -> Boolean = {
            joinTicket === ticket && !isClosed && !sessionUnavailable && cleanupOwner.ownsLogin
        }
        // Stops any previous live session and resets key problems, so the new join starts clean.
        liveSession?.stop()
        liveSession = null
        _keyIssue.value = null
        _keyRetryReady.value = true
        _compatibility.value = emptyList()
        // Lazy start lets joinJob hold the job before its body runs.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            // Waits for the previous leave so join and leave requests for this session do not
            // interleave; the live session, the join and its result are in startBoardSession.
            startBoardSession(previousClose, isCurrent, contactActivity)
        }
        joinJob = job
        job.start()
    }

    // Does nothing after the first call and returns the same close job. It reads everything the
    // close job needs before liveSession is stopped.
    fun stop(): Job? {
        if (isClosed) return closeJob
        // Read before liveSession.stop() because the stopped session may no longer report it.
        val needsDraft = liveSession?.needsDraft() == true
        // The send counter from an active live session's flow state, with 0 turned into null; it
        // is handed to leaveSession.
        val acknowledgedBarrier = liveSession
            ?.takeIf { it.active }
            ?.flow
            ?.state
            ?.snapshot()
            ?.send
            ?.takeIf { it != 0L }
        val recoveringJob = liveSession?.recovering
        isClosed = true
        liveSession?.stop()
        joinTicket = null
        val previousJoin = joinJob
        joinJob = null
        previousJoin?.cancel()
        val previousShare = shareJob
        previousShare?.cancel()
        val previousClose = closeJob
        // Only a completed join leads to a leave request; hasJoined is reset so a second stop
        // cannot leave twice.
        val shouldLeave = hasJoined
        hasJoined = false
        strokeReceipts.clear()
        didStart = false
        noticeJob?.cancel()
        noticeJob = null
        eventsJob?.cancel()
        val previousDraftSave = draftSaveJob
        previousDraftSave?.cancel()
        // Snapshot of the canvas at close time, preserved even though the strokes may change after
        // this.
        val strokeBarrier = _strokes.value
        val canvasPrepared = preparedClose != null
        preparedClose = null
        val closeSession = sessionScope
        // Runs on boardLeaveScope rather than viewModelScope, which onCleared cancels. It waits
        // for every earlier job before it saves or leaves.
        closeJob = boardLeaveScope.launch {
            previousClose?.join()
            previousJoin?.join()
            recoveringJob?.join()
            previousShare?.join()
            previousDraftSave?.join()
            val owner = closeSession ?: return@launch
            // Preserves only when the live session still needed a draft and prepareClose had not
            // already saved one.
            if (needsDraft && !canvasPrepared) {
                _preserveCanvas(strokeBarrier, owner.safeId, owner.env)
            }
            if (shouldLeave) leaveSession(sessionId, owner, acknowledgedBarrier, cleanupOwner)
        }
        cancelCurrentStroke()
        _state.value = BoardSessionState.Ended
        return closeJob
    }

    // Returns true when the screen may close. A live session that needs a draft saves its strokes
    // first; a concurrent call returns false while the save runs.
    suspend fun prepareClose(): Boolean {
        if (isClosed) return true
        if (isDraft) return _prepareDraftClose()
        val contact = liveSession ?: return true
        if (contact.closing) return false
        if (!contact.needsDraft()) return true

        val owner = sessionScope ?: return false
        // Set before the suspending save so undo, redo and a second prepareClose see the session
        // as closing.
        contact.closing = true
        val strokeBarrier = _strokes.value

        val saved = _preserveCanvas(strokeBarrier, owner.safeId, owner.env)
        // A save counts only if the login is unchanged; otherwise the session resumes and a
        // retryable local-save error is shown.
        if (saved && getDraftScopeIsCurrent()) {
            preparedClose = strokeBarrier
        } else {
            contact.resumeAfterCloseFailure()
            _keyRetryReady.value = true
            _keyIssue.value = boardUiError("board_local_save_failed")
        }
        return saved && getDraftScopeIsCurrent()
    }

    // Shared or discarded drafts close at once. Drafts with content are saved through
    // prepareDraftSwitch. A never-drawn empty draft is deleted instead.
    private suspend fun _prepareDraftClose(): Boolean {
        if (didShareDraft || didDiscardDraft) return getDraftScopeIsCurrent()
        if (_strokes.value.isNotEmpty() || everHadStrokes) return prepareDraftSwitch()

        // Waits for the pending save so it cannot write the record back after the delete.
        draftSaveJob?.cancelAndJoin()
        draftSaveJob = null
        // Without an id or owner nothing was stored, so closing is allowed.
        val id = draftId ?: return true
        val ownerId = draftOwnerId ?: return true
        val deleted = _deleteDraftWithRetry(ownerId, id)
        if (!deleted) {
            if (getDraftScopeIsCurrent()) showNotice("Operation failed, please retry")
            return false
        }
        didDiscardDraft = true
        if (getDraftScopeIsCurrent()) BoardSessionMgr.removeDraftFromCache(id)
        return getDraftScopeIsCurrent()
    }

    // An injected preserveCanvas replaces all of this. With no strokes there is nothing to keep,
    // so it reports success. Session 42 is saved as "recovered-session-42".
    private suspend fun _preserveCanvas(strokes: List<BoardStroke>, ownerId: String, env: ServerEnv): Boolean {
        preserveCanvas?.let { return it(strokes, ownerId, env) }
        if (strokes.isEmpty()) return true
        val record = BoardDraftRecord(
            id = "recovered-session-$sessionId",
            canvasProto = _canvasProto.value,
            strokes = strokes,
        )
        val saved = withContext(Dispatchers.IO) { saveDraftLocally(ownerId, env, record) }
        // A stale login still gets the save result but leaves the cache and the toast alone.
        if (!getDraftScopeIsCurrent()) return saved
        if (saved) {
            BoardSessionMgr.updateDraftInCache(record, sessionScope)
        } else {
            val context = AppContext.context
            ToastController.showWarning(
                if (context != null) StringResolver.resolveAppString(context, "Draft could not be saved locally")
                else "Draft could not be saved locally"
            )
        }
        return saved
    }

    private suspend fun _deleteDraftWithRetry(ownerId: String, draftId: String): Boolean {
        val env = draftEnv ?: return false
        return deleteBoardDraftWithRetry(ownerId, env, draftId)
    }

    // Marks the session unavailable, then runs markSessionEnded on the main dispatcher.
    private suspend fun _retireEnded() {
        sessionUnavailable = true
        withContext(Dispatchers.Main.immediate) {
            markSessionEnded(sessionId)
        }
    }

    // Moves the draft to a fresh UUID with the same strokes, timestamp and history. It first waits
    // for the pending save and gives up if closed, if the id already changed or if the login is
    // stale.
    private suspend fun _rotateDraftId(previousId: String) {
        val ownerId = draftOwnerId ?: return
        val env = draftEnv ?: return
        draftSaveJob?.cancelAndJoin()
        draftSaveJob = null
        if (isClosed || draftId != previousId || !getDraftScopeIsCurrent()) return
        val replacement = BoardDraftRecord(
            id = UUID.randomUUID().toString(),
            canvasProto = _canvasProto.value,
            strokes = _strokes.value,
            updatedAt = draftUpdatedAt,
            everHadStrokes = everHadStrokes,
        )
        // draftId switches only after the new record is written. The old record's cache entry is
        // removed only if its delete succeeded, so a failure leaves at least one copy.
        val write = viewModelScope.launch {
            // 替换写入不可被取消，避免新旧草稿都丢失
            withContext(NonCancellable) {
                val saved = withContext(Dispatchers.IO) { saveDraftLocally(ownerId, env, replacement) }
                if (saved) {
                    draftId = replacement.id
                    BoardSessionMgr.updateDraftInCache(replacement, sessionScope)
                    if (deleteBoardDraftWithRetry(ownerId, env, previousId)) {
                        BoardSessionMgr.removeDraftFromCache(previousId)
                    }
                }
            }
        }
        // Kept as draftSaveJob so later cancelAndJoin calls wait for the write; cancelling cannot
        // stop the NonCancellable block.
        draftSaveJob = write
        write.join()
    }

    // If this draft's id was purged, the pending save is cancelled and the draft marked discarded
    // so close neither saves nor deletes it again, and the manager closes it.
    private fun _onDraftsPurged(ids: Set<String>) {
        val id = draftId ?: return
        val ownerId = draftOwnerId ?: return
        val env = draftEnv ?: return
        if (id !in ids || isClosed || !getDraftScopeIsCurrent()) return
        draftSaveJob?.cancel()
        didDiscardDraft = true
        BoardSessionMgr.removeDraftFromCache(id)
        BoardSessionMgr.closePurgedDraft(ownerId, env)
    }

    // Converts the error to a UiError, and boardConnectingTerminal may replace a connecting state
    // with a terminal one.
    internal fun _keyIssueChanged(error: ApiResult.Error?) {
        val issue = error?.let { boardUiError(it) }
        _keyIssue.value = issue
        boardConnectingTerminal(_state.value, issue?.code, issue?.message ?: "")?.let { _state.value = it }
    }

    // Replaces the canvas with the surviving strokes and drops the gesture, redo history and any
    // prompt. The clear_id then removes matching request bookkeeping.
    internal fun _applyClear(payload: Map<String, Any?>, remaining: List<BoardStroke>) {
        _strokes.value = remaining
        _currStroke.value = null
        _redoStack.value = emptyList()
        _clearRequest.value = null
        val clearId = boardString(payload, "clear_id") ?: return
        respondedClearRequests.remove(clearId)
        if (localClearRequestId == clearId) localClearRequestId = null
    }

    // A CLEAR stroke wipes the canvas and redo stack. A stroke whose id is already present is
    // ignored, so redelivery draws nothing twice.
    internal fun applyStroke(stroke: BoardStroke) {
        if (stroke.tool == BoardTool.CLEAR.value) {
            _strokes.value = emptyList()
            _redoStack.value = emptyList()
            return
        }
        if (_strokes.value.any { it.id == stroke.id }) return
        _strokes.value = _strokes.value + stroke
    }

    // Cancels the previous collector so rebinding after a rejoin does not handle each event twice;
    // only clear requests are routed here.
    internal fun bindWsEvents() {
        eventsJob?.cancel()
        eventsJob = viewModelScope.launch {
            WsClient.events.collect(BoardSessionVMWsEventCollector(this@BoardSessionVM))
        }
    }

    // Removes the cancelled request from the prompt, the local request id and the approved set,
    // whichever holds it.
    internal fun handleClearCancelled(payload: Map<String, Any?>) {
        val requestId = boardString(payload, "request_id") ?: return
        if (_clearRequest.value?.id == requestId) _clearRequest.value = null
        if (localClearRequestId == requestId) localClearRequestId = null
        respondedClearRequests.remove(requestId)
        showNotice("Request no longer available")
    }

    // Payloads without request or requester ids are dropped. The user's own requests, and ones
    // already approved, show the waiting notice instead of a prompt.
    internal fun handleClearRequest(payload: Map<String, Any?>) {
        val requestId = boardString(payload, "request_id") ?: return
        val requesterId = boardString(payload, "requester_id") ?: return
        if (requesterId == localAuthorId() || requestId == localClearRequestId || requestId in respondedClearRequests) {
            showNotice("Waiting for approval")
            return
        }
        // A missing or blank nickname falls back to the requester id.
        val nickname = boardString(payload, "requester_nickname")?.takeIf { it.isNotBlank() } ?: requesterId
        _clearRequest.value = BoardClearRequest(requestId, requesterId, nickname)
    }

    val isDraft: Boolean
        get() = draftId != null

    // Id, owner and environment must all match; the same draft id under another account or
    // environment is not this VM's.
    internal fun ownsDraft(presented: BoardDraftPresentation): Boolean {
        return draftId == presented.draft.id && draftOwnerId == presented.ownerId && draftEnv == presented.env
    }

    // Refused while sharing or under a stale login. It waits for the pending save before deleting
    // and shows a toast when the retried delete fails.
    suspend fun discardDraft(): Boolean {
        val id = draftId ?: return false
        val ownerId = draftOwnerId?.takeIf { it.isNotBlank() } ?: return false
        if (_isSharing.value || !getDraftScopeIsCurrent()) return false
        draftSaveJob?.cancelAndJoin()
        draftSaveJob = null
        if (!getDraftScopeIsCurrent()) return false
        val deleted = _deleteDraftWithRetry(ownerId, id)
        if (!deleted) {
            if (getDraftScopeIsCurrent()) {
                val context = AppContext.context
                ToastController.showWarning(
                    if (context != null) StringResolver.resolveAppString(context, "Operation failed, please retry")
                    else "Operation failed, please retry"
                )
            }
            return false
        }
        didDiscardDraft = true
        return getDraftScopeIsCurrent()
    }

    // Live sessions and shared drafts only report whether the login is current. Other drafts are
    // saved now instead of after the debounce, and a failure shows a notice.
    suspend fun prepareDraftSwitch(): Boolean {
        if (!isDraft || didShareDraft) return getDraftScopeIsCurrent()
        draftSaveJob?.cancelAndJoin()
        draftSaveJob = null
        val saved = saveDraftNow()
        if (saved) didPrepareDraftSwitch = true else if (getDraftScopeIsCurrent()) {
            showNotice("Draft could not be saved locally")
        }
        return saved && getDraftScopeIsCurrent()
    }

    // Needs a non-empty canvas and no share already running; isSharing blocks editing until the
    // job ends.
    internal fun shareDraft(
        title: String? = null,
        expiry: Int? = null,
        send: suspend (String, String?, Int?, SessionCleanupOwner) -> Long = { id, shareTitle, shareExpiry, owner ->
            BoardApi.shareDraft(id, _canvasProto.value, _strokes.value, shareTitle, shareExpiry, owner)
        },
        reclaim: (suspend () -> Unit)? = null,
        compensate: suspend (Long, SessionCleanupOwner) -> Any? = BoardApi::creationLeave,
        onShared: (Long) -> Unit,
    ) {
        val id = draftId ?: return
        if (_strokes.value.isEmpty() || _isSharing.value || !getDraftScopeIsCurrent()) return
        _isSharing.value = true
        shareJob = viewModelScope.launch {
            var createdId: Long? = null
            try {
                // After a successful send, didShareDraft stops any later persistDraft from writing
                // this draft again.
                val created = send(id, title, expiry, cleanupOwner)
                createdId = created
                didShareDraft = true
                BoardSessionMgr.removeDraftFromCache(id)
                onShared(created)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                createdId?.let { compensate(it, cleanupOwner) }
                reclaim?.invoke()
                if (getDraftScopeIsCurrent()) showNotice("Operation failed, please retry")
            } finally {
                _isSharing.value = false
            }
        }
    }

    // Trims and collapses whitespace runs, so "  hi \n there " becomes "hi there". Blank text is
    // ignored and the text is anchored at a single normalized point.
    fun addText(text: String, point: Offset, size: IntSize) {
        if (_state.value !is BoardSessionState.Joined) return;
        if (_isSharing.value) return;
        val normalized = text.trim().let { Regex("\\s+").replace(it, " ") }
        if (normalized.isEmpty()) return
        recordCurrentStyle()
        val stroke = BoardStroke(
            id = UUID.randomUUID().toString(),
            points = listOf(normalize(point, size)),
            color = _selectedColor.value,
            width = _selectedWidth.value,
            tool = BoardTool.TEXT.value,
            text = normalized,
            author_id = localAuthorId(),
        )
        sendStroke(stroke);
    }

    // A draft clears at once and is persisted. A live session only sends a request and waits for
    // approval.
    fun clearBoard() {
        if (_isSharing.value) return
        _currStroke.value = null
        if (isDraft) {
            _strokes.value = emptyList();
            _redoStack.value = emptyList()
            persistDraft();
            return;
        }
        val reqId = UUID.randomUUID().toString()
        localClearRequestId = reqId;
        showNotice("Waiting for approval")
        WsClient.send(
            "board_clear_request",
            mapOf("session_id" to sessionId, "request_id" to reqId)
        )
    }

    // Clears the prompt either way. An approval is remembered so the request's repeat broadcast
    // does not prompt again.
    fun respondClearRequest(approve: Boolean) {
        val req = _clearRequest.value ?: return;
        _clearRequest.value = null
        if (approve) {
            respondedClearRequests.add(req.id)
            showNotice("Waiting for approval")
        }
        WsClient.send(
            "board_clear_response",
            mapOf(
                "session_id" to sessionId,
                "request_id" to req.id,
                "approve" to approve
            )
        )
    }

    fun cancelCurrentStroke() {
        _draft = null;
        _currStroke.value = null
    }

    // Ignored for drafts and other session ids. Unlike stop, it issues no leave and launches no
    // close job.
    fun markSessionEnded(id: Long) {
        if (isDraft || sessionId != id) return
        sessionUnavailable = true
        joinTicket = null
        joinJob?.cancel()
        liveSession?.stop()
        strokeReceipts.clear()
        cancelCurrentStroke()
        _state.value = BoardSessionState.Ended
    }

    // A new notice cancels the previous timer, so each message stays visible for the full 3
    // seconds.
    fun showNotice(msg: String) {
        _notice.value = msg;
        noticeJob?.cancel()
        noticeJob = viewModelScope.launch {
            delay(3_000);
            _notice.value = null;
        }
    }

    fun styleHistory(tool: BoardStyleTool): List<BoardToolStyle> =
        BoardToolStyleStore.history(styleOwnerId(), tool)

    fun selectMode(mode: BoardInputMode) {
        restoreStyle(boardStyleTool(mode, _selectedShape.value))
    }

    fun selectShape(shape: BoardShape) {
        _selectedShape.value = shape
        restoreStyle(boardStyleTool(BoardInputMode.SHAPE, shape))
    }

    // The fill flag is kept only for RECT. The color is canonicalized before it is stored in the
    // owner's style history.
    fun applyStyle(tool: BoardStyleTool, style: BoardToolStyle) {
        // 橡皮擦固定白色；它的其他值用于橡皮擦历史
        _selectedColor.value = if (tool == BoardStyleTool.ERASER) "#FFFFFF"
        else boardCanonicalHex(style.color)
        _selectedWidth.value = style.width
        val filled = tool == BoardStyleTool.RECT && style.filled
        _selectedRectFilled.value = filled
        activate(tool)
        BoardToolStyleStore.save(
            styleOwnerId(),
            tool,
            BoardToolStyle(_selectedColor.value, _selectedWidth.value, _selectedRectFilled.value),
        )
    }

    private fun activate(tool: BoardStyleTool) {
        val (mode, shape) = boardStyleActivation(tool)
        if (shape != null) _selectedShape.value = shape
        _inputMode.value = mode
    }

    // Unlike applyStyle, the stored color is used as it is, without canonicalization.
    private fun restoreStyle(tool: BoardStyleTool) {
        val style = BoardToolStyleStore.style(styleOwnerId(), tool)
        _selectedColor.value = if (tool == BoardStyleTool.ERASER) "#FFFFFF" else style.color
        _selectedWidth.value = style.width
        _selectedRectFilled.value = tool == BoardStyleTool.RECT && style.filled
        activate(tool)
    }

    // Called when a stroke or text starts, so the style in use is saved for its tool.
    private fun recordCurrentStyle() {
        val tool = boardStyleTool(_inputMode.value, _selectedShape.value)
        BoardToolStyleStore.save(
            styleOwnerId(),
            tool,
            BoardToolStyle(_selectedColor.value, _selectedWidth.value, _selectedRectFilled.value),
        )
    }

    // Text mode is handled by addText. The first point is stored both normalized and in screen
    // coordinates for threshold checks.
    fun begin(point: Offset, screenPoint: Offset, size: IntSize, scale: Float = 1f) {
        if (_state.value !is BoardSessionState.Joined) return;
        if (_isSharing.value) return;
        val mode = _inputMode.value
        if (mode == BoardInputMode.TEXT) return;
        recordCurrentStyle()
        val first = normalize(point, size)
        _draft = BoardGestureDraft(
            UUID.randomUUID().toString(),
            mode,
            _selectedShape.value,
            _selectedRectFilled.value,
            first,
            screenPoint.x,
            screenPoint.y,
            localAuthorId(),
            listOf(first),
        )
        _currStroke.value = previewStroke(point, screenPoint, size, scale)
    }

    // Sharing or leaving Joined aborts the gesture. Shapes keep only their start point and are
    // previewed from start to the current point.
    fun move(point: Offset, screenPoint: Offset, size: IntSize, scale: Float = 1f) {
        if (_isSharing.value) {
            cancelCurrentStroke()
            return
        }
        if (_state.value !is BoardSessionState.Joined) {
            cancelCurrentStroke()
            return
        }
        val draft = _draft ?: return;
        if (draft.inputMode != BoardInputMode.SHAPE) {
            _draft = draft.copy(points = draft.points + normalize(point, size))
        }
        _currStroke.value = previewStroke(point, screenPoint, size, scale)
    }

    // The gesture is cleared before any guard, so aborted gestures leave no preview. A null build
    // sends nothing.
    fun end(point: Offset, screenPoint: Offset, size: IntSize, scale: Float = 1f) {
        val draft = _draft ?: return;
        _draft = null;
        _currStroke.value = null
        if (_state.value !is BoardSessionState.Joined) return;
        if (_isSharing.value) return
        val stroke = buildDraftStroke(draft, point, screenPoint, size, scale) ?: return;
        sendStroke(stroke)
    }

    private fun buildDraftStroke(
        draft: BoardGestureDraft,
        point: Offset,
        screenPoint: Offset,
        size: IntSize,
        scale: Float,
    ): BoardStroke? {
        return buildStroke(
            draft,
            normalize(point, size),
            screenPoint.x,
            screenPoint.y,
            size.width.toFloat(),
            size.height.toFloat(),
            scale,
            minDragThreshold,
            _selectedColor.value,
            _selectedWidth.value,
        )
    }

    internal fun replay(list: List<BoardStroke>): List<BoardStroke> {
        return boardReplay(list)
    }

    // When buildStroke returns null, freehand modes still preview the raw polyline, with the
    // eraser in white; shapes show nothing.
    private fun previewStroke(point: Offset, screenPoint: Offset, size: IntSize, scale: Float): BoardStroke? {
        val draft = _draft ?: return null
        return buildDraftStroke(draft, point, screenPoint, size, scale) ?: if (draft.inputMode == BoardInputMode.SHAPE) {
            null
        } else {
            BoardStroke(
                id = draft.strokeId,
                points = draft.points,
                color = if (draft.inputMode == BoardInputMode.ERASER) "#FFFFFF" else _selectedColor.value,
                width = _selectedWidth.value,
                tool = draft.inputMode.wireTool().value,
                author_id = draft.authorId,
            )
        }
    }

    // Example: with the clock at 1000 s, a previous 1000 and the newest cached draft at 1005, the
    // new timestamp is 1006. It is always above this draft's last value and above any cached draft
    // under the current login.
    private fun persistDraft() {
        if (isDraft.not() || didShareDraft) return
        val newestExisting = if (getDraftScopeIsCurrent()) {
            BoardSessionMgr.drafts.value.maxOfOrNull { it.updatedAt } ?: 0L
        } else {
            0L
        }
        draftUpdatedAt = maxOf(
            System.currentTimeMillis() / 1000,
            draftUpdatedAt + 1,
            newestExisting + 1,
        )
        draftSaveJob?.cancel()
        draftSaveJob = viewModelScope.launch {
            delay(DRAFT_SAVE_DEBOUNCE_MS)
            val saved = saveDraftNow()
            if (!saved && getDraftScopeIsCurrent()) showNotice("Draft could not be saved locally")
        }
    }

    // Builds the record from current state. afterDraftSave runs whether or not the write
    // succeeded, and the cache is updated only on success under the same login.
    private suspend fun saveDraftNow(): Boolean {
        val id = draftId ?: return false
        val ownerId = draftOwnerId?.takeIf { it.isNotBlank() } ?: return false
        val env = draftEnv ?: return false
        val draft = BoardDraftRecord(
            id = id,
            canvasProto = _canvasProto.value,
            strokes = _strokes.value,
            updatedAt = draftUpdatedAt,
            everHadStrokes = everHadStrokes,
        )
        val saved = withContext(Dispatchers.IO) { saveDraftLocally(ownerId, env, draft) }
        afterDraftSave?.invoke()
        if (saved && getDraftScopeIsCurrent()) BoardSessionMgr.updateDraftInCache(draft, sessionScope)
        return saved
    }

    // The draft owner if there is one, otherwise the signed-in id; undo, redo and clear use it to
    // tell local strokes apart.
    private fun localAuthorId(): String? = draftOwnerId ?: AuthMgr.safeId;

    private fun styleOwnerId(): String? = draftOwnerId ?: AuthMgr.safeId
    // Stale when there is no captured login or it is no longer the current one. Drafts also need
    // their owner and environment to match that login.
    private fun getDraftScopeIsCurrent(): Boolean {
        if (sessionScope == null || currentSession() !== sessionScope) return false
        if (draftOwnerId != null && (draftOwnerId != sessionScope.safeId || draftEnv != sessionScope.env)) return false
        return true
    }

    private fun normalize(point: Offset, size: IntSize): BoardPoint {
        return boardNormalize(point, size)
    }

    // Drafts append and persist. An active live session decides through retain, where null drops
    // the stroke. Otherwise the stroke is encrypted with the session key and sent directly.
    private fun sendStroke(stroke: BoardStroke) {
        if (isDraft) {
            _redoStack.value = emptyList()
            _strokes.value = _strokes.value + stroke
            everHadStrokes = true
            persistDraft()
            return
        }
        val active = liveSession?.takeIf { it.active }
        if (active != null) {
            val sent = active.retain(stroke) ?: return
            _redoStack.value = emptyList()
            _strokes.value = _strokes.value + sent
            active.flush()
            return
        }
        val key = BoardSessionKeyStore.key(sessionId)
        val encrypted = key?.let {
            // The context string "session:<id>" ties the ciphertext to this session; with no key
            // the stroke is refused and not drawn.
            BoardCrypto.encryptStroke(stroke, it, "session:$sessionId", false)
        }
        if (encrypted == null) {
            showNotice("Secure communication is unavailable.")
            return
        }
        // The stroke is drawn before sending. A failed send forgets its receipt and shows a
        // notice, and the stroke stays on the local canvas.
        _redoStack.value = emptyList();
        _strokes.value = _strokes.value + stroke;
        strokeReceipts.sent(stroke.id)
        val sent = WsClient.send(
            "board_stroke",
            mapOf("session_id" to sessionId, "stroke" to encrypted),
        )
        if (!sent) {
            strokeReceipts.forget(stroke.id)
            val context = AppContext.context
            showNotice(
                if (context != null) StringResolver.resolveAppString(context, "Failed to send stroke")
                else "Failed to send stroke"
            )
        }
    }

    // Restores the newest local stroke from the redo stack and skips other authors' strokes. It is
    // blocked while sharing or closing.
    fun redoLastStroke() {
        if (_isSharing.value) return
        if (liveSession?.closing == true) return
        val source = _redoStack.value
        val index = source.indexOfLast(::isLocalStroke)
        if (index < 0) return
        val stroke = source[index]
        _redoStack.value = source.filterIndexed { position, _ -> position != index }
        _strokes.value = _strokes.value + stroke
        if (isDraft) persistDraft() else liveSession?.flush()
    }

    // Removes only the newest local stroke, leaving other authors' strokes in place.
    fun undoLastStroke() {
        if (_isSharing.value) return
        if (liveSession?.closing == true) return
        val source = _strokes.value
        val index = source.indexOfLast(::isLocalStroke)
        if (index < 0) return
        val stroke = source[index]
        _strokes.value = source.filterIndexed { position, _ -> position != index }
        _redoStack.value = _redoStack.value + stroke
        if (isDraft) persistDraft()
    }

    fun hasUndoableStroke(strokes: List<BoardStroke> = _strokes.value): Boolean {
        return strokes.any(::isLocalStroke)
    }

    // A null or blank local id means no stroke counts as local, so undo and redo do nothing.
    private fun isLocalStroke(stroke: BoardStroke): Boolean {
        val ownerId = localAuthorId()
        return ownerId != null && ownerId.isNotBlank() && stroke.authorId == ownerId
    }

    fun retryKeys() {
        liveSession?.retry()
    }

    // Runs the normal stop so a joined session is still left when the ViewModel is destroyed.
    override fun onCleared() {
        stop()
    }
}
