package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.AppContextHolder
import app.feedback.localizeFeedbackBackend
import app.quabedex.models.TixItem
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
     * Loads one record's detail by id; the result is typed Any? and not inspected here.
     */
    private val feedbackSource: suspend (String) -> Any? = { id -> API.getTixDetail(id) }

    /**
     * Sends a reply message to the record with the given id.
     */
    private val sink: suspend (String, String) -> Any? = { id, message -> API.replyTix(id, message) }

    /**
     * Always yields the same TixUnread object, so every call sees shared unread state.
     */
    private val unreadProvider: () -> TixUnread = { TixUnread }

    private val logger: (LogLevel, String) -> Unit = { level, message -> AppLogger.log(level, message) }

    private fun log(level: LogLevel, message: String) {
        logger(level, message)
    }

    // Feedback list
    private val _feedbackList = MutableStateFlow<List<TixItem>>(emptyList())
    val feedbackListFlow: StateFlow<List<TixItem>> = _feedbackList.asStateFlow()

    // Selected group, cleared on every load
    private val _selectedGroup = MutableStateFlow<GroupRef?>(null)
    val selectedGroupFlow: StateFlow<GroupRef?> = _selectedGroup.asStateFlow()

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

    private val _selectedItem = MutableStateFlow<TixItem?>(null)
    val selectedItemFlow: StateFlow<TixItem?> = _selectedItem.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessageFlow: StateFlow<String?> = _errorMessage.asStateFlow()

    private val initialized = AtomicBoolean(false)
    private val started = AtomicBoolean(false)

    private var loadJob: Job? = null

    private var query: String? = null

    private var lastQuery: String? = null

    /**
     * Cancels the running load and starts a new one for [q]; the contact info is reset when [q] changes.
     */
    fun loadFeedback(q: String) {
        // Cancelling first keeps a slow earlier load from finishing after a newer one.
        loadJob?.cancel()
        // Contact info survives a reload of the same query and is cleared only when the query text
        // differs.
        if (lastQuery != q) {
            _contactInfo.value = ""
            lastQuery = q
        }
        query = q
        // The selected group is cleared on every load, even one for the same query.
        _selectedGroup.value = null
        loadJob = viewModelScope.launch {
            // The loaded result is discarded; this job only triggers the fetch.
            feedbackSource(q)
        }
    }

    /**
     * Returns the loaded items, or null on an API error; exceptions still propagate after the
     * loading flag is reset.
     */
    suspend fun fetchFeedbackList(): List<TixItem>? {
        _loading.value = true
        // Clears any earlier error so a successful reload leaves no stale message.
        _errorMessage.value = null
        return try {
            // Revisions are read before the list fetch so observe compares new items against the
            // state from before this load.
            val sent = unreadProvider().listRevisions()
            val result = API.getTixList()
            when (result) {
                is ApiResult.Success -> {
                    val items = result.data.results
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
                    // Falls back to the English text when no context is held or localizing yields
                    // null.
                    _errorMessage.value =
                        AppContextHolder.context?.localizeFeedbackBackend("Failed to load feedback")
                            ?: "Failed to load feedback"
                    null
                }
            }
        } finally {
            // Runs on success, error and exception alike, so the loading flag never stays set.
            _loading.value = false
        }
    }

}
