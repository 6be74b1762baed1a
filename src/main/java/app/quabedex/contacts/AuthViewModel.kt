/*
 * Holds screen state in one StateFlow that starts empty with a random request id, and lets callers
 * reset it using the API's cooldown value. Each instance adds itself to a companion weak map when
 * built and removes itself in onCleared, which also cancels any poll job.
 */
package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import app.quabedex.services.DebugReportAPI
import app.quabedex.services.Logger
import java.util.UUID
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class AuthViewModel(
    private val api: DebugReportAPI = DebugReportAPI.getShared(),
    private val startHook: () -> Unit = {},
    private val clearLogs: () -> Unit = Logger::clearLogs,
    private val valueHook: (Any?) -> Unit = {},
    private val tokenFactory: () -> Any = { SessionActionGate.createToken() },
    private val updateHook: (Any?) -> Unit = {}
) : ViewModel() {

    // The state starts with an empty list, false, two nulls, a zero cooldown and a fresh random
    // id.
    private val _uiState = MutableStateFlow(AuthUiState(emptyList(), false, null, null, 0, UUID.randomUUID()))
    var pollJob: Job? = null
    private var sessionToken: Any? = tokenFactory()
    val uiStateFlow: StateFlow<AuthUiState> = _uiState.asStateFlow()

    init {
        // WeakHashMap is not thread-safe, so every access locks the map; its weak keys let an
        // instance drop out once collected.
        synchronized(LOGIN_VIEW_MODELS) { LOGIN_VIEW_MODELS[this] = Unit }
    }

    /** Clears the list and reloads the cooldown from the shared API state. */
    fun refreshCooldown() {
        // update retries the lambda if the state changed concurrently; the new random requestId
        // makes each refresh distinct.
        _uiState.update {
            it.copy(
                items = emptyList(), error = null, note = null,
                cooldownRemaining = api.getCooldownRemaining(), requestId = UUID.randomUUID()
            )
        }
    }

    override fun onCleared() {
        // cancel returns Unit, so the also block runs whenever a job existed and clears the field.
        pollJob?.cancel()?.also { pollJob = null }
        synchronized(LOGIN_VIEW_MODELS) { LOGIN_VIEW_MODELS.remove(this) }
    }

    companion object {
        /** Live instances, held weakly. */
        private val LOGIN_VIEW_MODELS = WeakHashMap<AuthViewModel, Unit>()
    }
}
