/*
 * Keeps the state of a feedback ticket screen as StateFlows: the ticket list, the selected
 * ticket's detail, a new-ticket form and a reply draft. Every public action first calls
 * _invalidate. When the session key provider returns a different object, that call wipes all state
 * and cancels every job, then returns a generation number. Each network coroutine captures that
 * number and drops its result unless _isCurrent still matches once the call returns, so responses
 * from an earlier session never reach the flows. Failures become UiError values on errorEventFlow,
 * together with a stored closure that repeats the failed action.
 */
package app.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.errors.AppContextHolder
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier
import app.api.errors.ErrorOrigin
import app.api.errors.StringResolver
import app.api.errors.UiError
import app.quabedex.models.CreateTixResp
import app.quabedex.models.TixDetail
import app.quabedex.models.TixItem
import app.quabedex.models.TixListResp
import app.quabedex.services.ApiResult
import app.quabedex.services.LogLevel
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.TixUnread
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * FeedbackViewModel — ViewModel for the Feedback screen.
 */
class FeedbackViewModel : ViewModel() {

    companion object {
        // Weakly-held registry of live instances; an instance leaves it when cleared.
        private val instances: MutableSet<FeedbackViewModel> =
            java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(java.util.WeakHashMap()))
    }

    // ── Data sources ──
    internal val _vmFetchDetail: suspend (String) -> ApiResult<TixDetail> =
        { ticketId -> app.api.ApiClient.getTixDetail(ticketId) }
    private val _vmPostReply: suspend (String, String) -> ApiResult<*> =
        { ticketId, text -> app.api.ApiClient.submitTix(ticketId, text) }
    /**
     * Invoked anew on every use, so each action reads whatever tracker the provider returns at
     * that moment rather than one captured at construction.
     */
    private val _vmTicketUnreadTracker: () -> TixUnread = { VM_GENERATION_TRACKER_KEY.invoke() }
    private val _vmLogSink: (LogLevel, String) -> Unit =
        { level, message -> VM_GENERATION_FEEDBACK_LOG_KEY.invoke(level, message) }
    private val _vmFetchRecords: suspend () -> ApiResult<TixListResp> = { app.api.ApiClient.getTixRecords() }
    private val _vmCreateTix: suspend (String, String, String) -> ApiResult<CreateTixResp> =
        { category, title, content -> app.api.ApiClient.createTix(category, title, content) }
    /**
     * Read by _invalidate and _isCurrent on every call; the returned object is compared by
     * identity, so a new but equal key still counts as a session change.
     */
    private val _vmSessionKey: () -> Any? = { VM_GENERATION_SESSION_KEY.invoke() }

    // ── List state ──
    private val _statusFlow = MutableStateFlow<List<TixItem>>(emptyList())
    val statusFlow: StateFlow<List<TixItem>> = _statusFlow.asStateFlow()

    private val _detailFlow = MutableStateFlow<TixDetail?>(null)
    /**
     * Null at start, after a session reset and while a detail load is pending, since selectTicket
     * sets it to null before launching its load.
     */
    val detailFlow: StateFlow<TixDetail?> = _detailFlow.asStateFlow()

    // ── Form state ──
    private val _categoryFlow = MutableStateFlow("bug")
    val categoryFlow: StateFlow<String> = _categoryFlow.asStateFlow()

    private val _titleFlow = MutableStateFlow("")
    val titleFlow: StateFlow<String> = _titleFlow.asStateFlow()

    private val _contentFlow = MutableStateFlow("")
    val contentFlow: StateFlow<String> = _contentFlow.asStateFlow()

    private val _replyFlow = MutableStateFlow("")
    val replyFlow: StateFlow<String> = _replyFlow.asStateFlow()

    // ── UI state ──
    private val _loadingFlow = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loadingFlow.asStateFlow()

    private val _submittingFlow = MutableStateFlow(false)
    val submittingFlow: StateFlow<Boolean> = _submittingFlow.asStateFlow()

    private val _errorFlow = MutableStateFlow(false)
    val errorFlow: StateFlow<Boolean> = _errorFlow.asStateFlow()

    /**
     * Written by _setError, _clearError and the validation branch of submit; being internal, code
     * in the same module can also write it.
     */
    internal val _errorEventFlow = MutableStateFlow<app.api.errors.UiError?>(null)

    /** Structured error surface — null when clear, a classified + resolved UiError when set. */
    val errorEventFlow: StateFlow<app.api.errors.UiError?> = _errorEventFlow.asStateFlow()

    /**
     * Closure that repeats the failed action, for example sendReply for the same ticket id;
     * replaced by each _setError and cleared together with the error event.
     */
    private var _retryAction: (() -> Unit)? = null

    /**
     * Stores the retry closure before publishing, so it is already in place when collectors see
     * the new error; the kind comes from ErrorClassifier.kindOf on the code.
     */
    private fun _setError(message: String, code: String, retry: (() -> Unit)? = null) {
        val kind = ErrorClassifier.kindOf(code)
        val error = UiError(code = code, kind = kind, message = message)
        _retryAction = retry
        _errorEventFlow.value = error
    }

    private fun _clearError() {
        _retryAction = null
        _errorEventFlow.value = null
    }

    private val _successFlow = MutableStateFlow(false)
    val successFlow: StateFlow<Boolean> = _successFlow.asStateFlow()

    private val _refreshingFlow = MutableStateFlow(false)
    val refreshingFlow: StateFlow<Boolean> = _refreshingFlow.asStateFlow()

    private val _selectedTicketFlow = MutableStateFlow<String?>(null)
    val selectedTicketFlow: StateFlow<String?> = _selectedTicketFlow.asStateFlow()

    /**
     * Ticket whose detail is shown; sendReply proceeds only when this and _lastSelectedTicketId
     * both equal the requested id.
     */
    private var _selectedTicket: String? = null
    internal var _detailUnreadTicket: TixUnread.Ticket? = null
    /**
     * Lets selectTicket keep the reply draft when the same ticket is selected again, and clear it
     * when switching to another ticket.
     */
    private var _lastSelectedTicketId: String? = null
    /**
     * compareAndSet flips these from false to true once, so a second submit or reply started while
     * one is in flight returns silently.
     */
    private val _submitSubmitting = AtomicBoolean(false)
    private val _replySubmitting = AtomicBoolean(false)
    private var _loadDetailJob: Job? = null
    private var _submitJob: Job? = null
    private var _replyJob: Job? = null
    private var _pollJob: Job? = null
    // Generation counter; advanced when the session key changes (or on a forced reset).
    private var _generation: Long = 0
    /**
     * Captured at construction, so the first action under an unchanged session leaves the
     * generation at 0 and wipes nothing.
     */
    private var _currentSessionKey: Any? = _vmSessionKey()

    init {
        instances.add(this)
    }

    fun sendReply(ticketId: String) {
        // If the session changed, this clears _selectedTicket, so the guard below returns and
        // nothing is posted.
        val myGen = _invalidate()
        if (_selectedTicket != ticketId || _lastSelectedTicketId != ticketId) return
        val detail = _detailFlow.value
        if (detail == null || detail.uuid != ticketId) return
        val text = _replyFlow.value
        val trimmed = text.trim().toString()
        // Only trimmed text is sent; a draft of only spaces trims to empty and ends the call here.
        if (trimmed.isEmpty()) return
        if (!_replySubmitting.compareAndSet(false, true)) return
        _replyJob = viewModelScope.launch {
            try {
                val result = _vmPostReply(ticketId, trimmed)
                // A session change during the request makes the result stale, so it is dropped;
                // the flag reset below is skipped because _invalidate already cleared it.
                if (!_isCurrent(myGen)) return@launch
                when (result) {
                    is ApiResult.Success -> {
                        _vmAppendLog(LogLevel.SUCCESS, LogPrivacyFormatter.feedbackReplySent())
                        _replyFlow.value = ""
                        _refreshingFlow.value = true
                        // Reloads the detail after a sent reply; the id still matches
                        // _lastSelectedTicketId, so selectTicket leaves the already emptied draft
                        // alone.
                        selectTicket(ticketId)
                    }
                    is ApiResult.Error -> {
                        _vmAppendLog(LogLevel.ERROR, LogPrivacyFormatter.apiResultError(
                            "Feedback reply failed", result.code))
                        val msg = AppContextHolder.context?.let { StringResolver.resolve(it, "Failed to send reply") }
                            ?: "Failed to send reply"
                        // Retry calls sendReply again, which re-checks the selection and sends the
                        // draft as it is at that time.
                        _setError(msg, result.code) { sendReply(ticketId) }
                    }
                }
            } finally {
                // A stale job must not clear a flag that a newer reply in the new session may have
                // set.
                if (_isCurrent(myGen)) {
                    _replySubmitting.set(false)
                }
            }
        }
    }

    fun selectTicket(ticketId: String) {
        val myGen = _invalidate()
        // The tracker ticket is taken before launch and handed to the job together with the
        // generation, tying the job to the state at this moment.
        val ticket = _vmTicketUnreadTracker().ticket()
        // Cancelling first leaves at most one detail load running, so an earlier load cannot
        // overwrite this selection.
        _loadDetailJob?.cancel()
        if (_lastSelectedTicketId != ticketId) {
            _replyFlow.value = ""
            _lastSelectedTicketId = ticketId
        }
        _selectedTicket = ticketId
        _detailFlow.value = null
        _detailUnreadTicket = null
        _loadDetailJob = viewModelScope.launch {
            SelectTicketJob(this@FeedbackViewModel, ticketId, myGen, ticket).invoke()
        }
    }

    // ── Methods ──

    fun loadList() {
        _invalidate()
        _pollJob = viewModelScope.launch { ListRefreshJob(this@FeedbackViewModel).invoke() }
    }

    suspend fun loadRecords(): List<TixItem>? {
        // Runs on the caller's coroutine instead of launching one; returns the fetched items on
        // success and null on error or when the session changed mid-request.
        val myGen = _invalidate()
        val ticket = _vmTicketUnreadTracker().ticket()
        _loadingFlow.value = true
        _clearError()
        try {
            val result = _vmFetchRecords()
            // Stale result: returns null without touching the list, error or loading flag, all of
            // which _invalidate has already reset.
            if (!_isCurrent(myGen)) return null
            when (result) {
                is ApiResult.Success -> {
                    // Only the published list is deduplicated. For uuids a, b, a the flow gets two
                    // items, while the log, the tracker and the return value see three.
                    val items = result.data.results
                    // Dedupe by uuid.
                    _statusFlow.value = items.distinctBy { it.uuid }
                    if (ticket != null) {
                        _vmTicketUnreadTracker().observe(ticket, items)
                    }
                    _vmAppendLog(LogLevel.INFO, "Loaded ${items.size} feedback records")
                    return items
                }
                is ApiResult.Error -> {
                    _vmAppendLog(LogLevel.ERROR, LogPrivacyFormatter.apiResultError(
                        "Feedback list load failed", result.code))
                    val msg = AppContextHolder.context?.let { StringResolver.resolve(it, "Failed to load feedback") }
                        ?: "Failed to load feedback"
                    // The retry closure is not suspending, so it runs loadList instead of this
                    // function.
                    _setError(msg, result.code) { loadList() }
                    return null
                }
            }
        } finally {
            // A stale call leaves the loading flag to the newer generation.
            if (_isCurrent(myGen)) _loadingFlow.value = false
        }
    }

    fun submit()   {
        val myGen = _invalidate()
        val ticket = _vmTicketUnreadTracker().ticket()
        // Only empty strings fail: a title of one space passes and is sent untrimmed.
        if (_titleFlow.value.isEmpty() || _contentFlow.value.isEmpty()) {
            val err = AppContextHolder.context?.let { StringResolver.resolve(it, "Title and content are required") }
                ?: "Title and content are required"
            // Local validation failure — not a network retry, so no retry action.
            _retryAction = null
            // Built directly rather than through _setError, with a fixed TERMINAL kind and LOCAL
            // origin instead of one classified from a code.
            _errorEventFlow.value = UiError(
                code = "tix_fields_required",
                kind = ErrorClass.TERMINAL,
                message = err,
                origin = ErrorOrigin.LOCAL
            )
            return
        }
        // Validation runs before this guard, so empty fields still show their error even while
        // another submit is in flight.
        if (!_submitSubmitting.compareAndSet(false, true)) return
        _submitJob = viewModelScope.launch {
            // Set inside the coroutine, so submittingFlow turns true only once the job starts;
            // _clearError here also removes an earlier validation error.
            _submittingFlow.value = true
            _clearError()
            try {
                // Form values are read when the request starts, so edits made afterwards are not
                // sent.
                val result = _vmCreateTix(_categoryFlow.value, _titleFlow.value, _contentFlow.value)
                if (!_isCurrent(myGen)) return@launch
                when (result) {
                    is ApiResult.Success -> {
                        _vmAppendLog(LogLevel.SUCCESS, LogPrivacyFormatter.feedbackCreated())
                        val newId = result.data.uuid
                        _selectedTicketFlow.value = newId
                        if (ticket != null) {
                            _vmTicketUnreadTracker().created(ticket, newId)
                        }
                        _refreshingFlow.value = true
                        // Fields are only reset on success, so a failed submit keeps the form
                        // filled for the retry closure to send again.
                        _resetFields()
                        loadList()
                    }
                    is ApiResult.Error -> {
                        _vmAppendLog(LogLevel.ERROR, LogPrivacyFormatter.apiResultError(
                            "Feedback submission failed", result.code))
                        val msg = AppContextHolder.context?.let { StringResolver.resolve(it, "Failed to submit feedback") }
                            ?: "Failed to submit feedback"
                        _setError(msg, result.code) { submit() }
                    }
                }
            } finally {
                // As in sendReply, a stale job leaves both the flag and the atomic guard to the
                // new generation.
                if (_isCurrent(myGen)) {
                    _submittingFlow.value = false
                    _submitSubmitting.set(false)
                }
            }
        }
    }

    // ── Session + ticket generation ──

    // When the session key changed (or forceSessionReset is set), advances the generation, adopts the
    // new session key, cancels all jobs and resets every piece of state. Returns the current generation.
    private fun _invalidate(forceSessionReset: Boolean = false): Long {
        val sessionKey = _vmSessionKey()
        // Example: with an unchanged key and no force, this returns the current generation, say 3,
        // and changes nothing; once the provider returns a new object, the generation becomes 4
        // and all state below is reset.
        if (!forceSessionReset && sessionKey === _currentSessionKey) return _generation
        _generation += 1
        _currentSessionKey = sessionKey
        // Each job is cancelled and its field nulled; a cancelled job that resumes without
        // suspending again is still stopped by its _isCurrent check.
        _pollJob?.cancel(); _pollJob = null
        _submitJob?.cancel(); _submitJob = null
        _replyJob?.cancel(); _replyJob = null
        _loadDetailJob?.cancel(); _loadDetailJob = null
        _selectedTicket = null
        _lastSelectedTicketId = null
        _statusFlow.value = emptyList()
        _detailFlow.value = null
        _detailUnreadTicket = null
        _replyFlow.value = ""
        _resetFields()
        _clearError()
        _loadingFlow.value = false
        _errorFlow.value = false
        _successFlow.value = false
        _submittingFlow.value = false
        _refreshingFlow.value = false
        _selectedTicketFlow.value = null
        // The guards are reset here because stale jobs skip their own reset in finally.
        _submitSubmitting.set(false)
        _replySubmitting.set(false)
        return _generation
    }

    // True while neither a newer generation nor a session change has superseded the given one.
    private fun _isCurrent(generation: Long): Boolean =
        generation == _generation && _vmSessionKey() === _currentSessionKey

    private fun _vmAppendLog(type: LogLevel, message: String) {
        _vmLogSink(type, message)
    }

    private fun _resetFields() {
        _categoryFlow.value = "bug"
        _titleFlow.value = ""
        _contentFlow.value = ""
    }

    override fun onCleared() {
        // Removal from the registry is the only step here; viewModelScope jobs are cancelled by
        // the ViewModel base class when it is cleared.
        instances.remove(this)
    }
}
