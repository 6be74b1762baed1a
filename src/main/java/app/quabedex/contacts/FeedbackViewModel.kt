/*
 * Holds the feedback ticket screen's state as read-only StateFlows, each backed by a private
 * mutable flow. The UI writes form fields through the update methods. loadFeedback, refresh,
 * submit and sendReply launch their work in viewModelScope and hand it to helper routines. Those
 * routines read and write the same flows through the internal accessors. fetchFeedbackList loads
 * the ticket list and passes it to unread tracking. submit and sendReply are gated by atomic
 * flags, so while a flag is set, repeat calls are dropped.
 */
package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.AppContextHolder
import app.feedback.localizeFeedbackBackend
import app.quabedex.models.TixDetail
import app.quabedex.models.TixItem
import app.quabedex.models.TixListResp
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AppLogger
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
 * ViewModel for feedback (TIX) records.
 */
class FeedbackViewModel : ViewModel() {

    /**
     * Function-typed wrappers over API calls: feedbackSource takes a ticket id, sink takes an id
     * and comment text, and each returns the raw API result as Any?.
     */
    internal val feedbackSource: suspend (String) -> Any? = { id -> API.getTixDetail(id) }

    internal val sink: suspend (String, String) -> Any? = { id, message -> API.addTixComment(id, message) }

    /**
     * Evaluated on each call, so every use reads TixUnread.shared as it is at that moment.
     */
    internal val unreadProvider: () -> TixUnread = { TixUnread.shared }

    private val logger: (LogLevel, String) -> Unit = { level, message -> AppLogger.log(level, message) }

    internal fun log(level: LogLevel, message: String) {
        logger(level, message)
    }

    // Feedback list
    private val _feedbackList = MutableStateFlow<List<TixItem>>(emptyList())
    val feedbackListFlow: StateFlow<List<TixItem>> = _feedbackList.asStateFlow()

    // Selected group, cleared on every load
    private val _selectedGroup = MutableStateFlow<TixDetail?>(null)
    val selectedGroupFlow: StateFlow<TixDetail?> = _selectedGroup.asStateFlow()

    private val _feedbackType = MutableStateFlow("bug")
    val feedbackTypeFlow: StateFlow<String> = _feedbackType.asStateFlow()

    private val _groupName = MutableStateFlow("")
    val groupNameFlow: StateFlow<String> = _groupName.asStateFlow()

    private val _description = MutableStateFlow("")
    val descriptionFlow: StateFlow<String> = _description.asStateFlow()

    private val _contactInfo = MutableStateFlow("")
    val contactInfoFlow: StateFlow<String> = _contactInfo.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingFlow: StateFlow<Boolean> = _loading.asStateFlow()

    private val _refreshing = MutableStateFlow(false)
    val refreshingFlow: StateFlow<Boolean> = _refreshing.asStateFlow()

    private val _submitting = MutableStateFlow(false)
    val submittingFlow: StateFlow<Boolean> = _submitting.asStateFlow()

    private val _deleting = MutableStateFlow(false)
    val deletingFlow: StateFlow<Boolean> = _deleting.asStateFlow()

    private val _exporting = MutableStateFlow(false)
    val exportingFlow: StateFlow<Boolean> = _exporting.asStateFlow()

    private val _selectedItem = MutableStateFlow<String?>(null)
    val selectedItemFlow: StateFlow<String?> = _selectedItem.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessageFlow: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Atomic gates: sendReply claims initialized and submit claims started with compareAndSet, so
     * while a flag is true further calls return without launching.
     */
    internal val initialized = AtomicBoolean(false)
    internal val started = AtomicBoolean(false)

    /**
     * Only the latest loadFeedback job is kept, so that the next call can cancel it.
     */
    private var loadJob: Job? = null

    internal var query: String? = null

    /**
     * Query of the previous load, compared in loadFeedback to decide whether the contact info
     * draft is cleared.
     */
    internal var lastQuery: String? = null

    /**
     * Cancels the running load and starts a new one for [q]; the contact info is reset when [q] changes.
     */
    fun loadFeedback(q: String) {
        // Cancelling first stops an older load from writing state after this one starts. Loading
        // "A" twice keeps the contactInfo draft, while loading "B" after "A" clears it.
        loadJob?.cancel()
        if (lastQuery != q) {
            _contactInfo.value = ""
            lastQuery = q
        }
        query = q
        // The selection is cleared synchronously, before the new load runs.
        _selectedGroup.value = null
        loadJob = viewModelScope.launch {
            loadTicketDetail(this@FeedbackViewModel, q)
        }
    }

    suspend fun fetchFeedbackList(): List<TixItem>? {
        _loading.value = true
        _errorMessage.value = null
        return try {
            // Revisions are read before the list request, and both are passed to observe once the
            // list arrives.
            val sent = unreadProvider().listRevisions()
            val result = API.getTixList()
            when (result) {
                is ApiResult.Success -> {
                    // Success data is cast to TixListResp; any other type throws, and the finally
                    // block still runs.
                    val items = (result.data as TixListResp).results
                    _feedbackList.value = items
                    unreadProvider().observe(items, sent)
                    log(LogLevel.INFO, "Loaded ${items.size} feedback records")
                    items
                }
                is ApiResult.Error -> {
                    log(
                        LogLevel.ERROR,
                        LogPrivacyFormatter.apiResultError("Feedback list load failed", result.code)
                    )
                    // Falls back to the fixed English text when there is no context or localizing
                    // yields null.
                    _errorMessage.value =
                        AppContextHolder.context?.localizeFeedbackBackend("Failed to load feedback")
                            ?: "Failed to load feedback"
                    null
                }
            }
        } finally {
            // Runs after success, error, exception or cancellation, so the loading flag cannot
            // stay true.
            _loading.value = false
        }
    }

    // The names the job files read the state under.
    internal val submitting get() = _submitting
    internal val pendingItem get() = _errorMessage
    internal val selectedGroup get() = _selectedGroup
    internal val selectedItem get() = _selectedItem
    internal val errorMessage get() = _feedbackType
    internal val groupName get() = _groupName
    internal val description get() = _description
    internal val contactInfo get() = _contactInfo
    internal val refreshing get() = _refreshing
    internal val deleting get() = _deleting
    internal val exporting get() = _exporting

    fun updateType(value: String) { _feedbackType.value = value }
    fun updateTitle(value: String) { _groupName.value = value }
    fun updateDescription(value: String) { _description.value = value }
    fun updateReply(value: String) { _contactInfo.value = value }

    /** Reloads the ticket list. */
    fun refresh() {
        // No gate here: each call launches another reload routine.
        viewModelScope.launch { FeedbackReloadRoutine(this@FeedbackViewModel).run() }
    }

    /** Creates a ticket from the form; a second submit waits for the first. */
    fun submit() {
        // Only the caller that flips started from false to true launches; every other caller
        // returns at once.
        if (!started.compareAndSet(false, true)) return
        viewModelScope.launch { FeedbackSubmitRoutine(this@FeedbackViewModel).run() }
    }

    /** Adds the reply draft as a comment to the open ticket [ticketId]. */
    fun sendReply(ticketId: String) {
        // The reply draft lives in the contactInfo flow that updateReply writes. A draft that is
        // empty or only whitespace is dropped. Otherwise the trimmed text and the raw draft both
        // go to addComment.
        val draft = _contactInfo.value
        val text = draft.trim()
        if (text.isEmpty() || !initialized.compareAndSet(false, true)) return
        viewModelScope.launch { addComment(this@FeedbackViewModel, ticketId, text, draft) }
    }
}
