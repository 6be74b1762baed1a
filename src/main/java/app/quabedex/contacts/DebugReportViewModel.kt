package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quabedex.services.DebugReportAPI
import app.quabedex.services.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.WeakHashMap

/**
 * Holds the diagnostic-report upload state.
 *
 * Every reset rotates the random generation id so that results of an upload started before the
 * reset are discarded.
 */
class DebugReportViewModel : ViewModel() {

    val api = DebugReportAPI.shared
    val loginStateProvider = { Logger.loginState }
    val clearLogsAction = Logger::clearLogs
    val errorLogger: (String) -> Unit = { type ->
        Logger.error("Debug report upload failed type=$type", "DiagnosticReport")
    }
    /**
     * The send routine compares this value by identity (===), not equality.
     */
    val initialValueProvider: () -> Any? = { Logger.loginState }

    val logger: (String) -> Unit = { message ->
        println(message)
    }

    val reportState = MutableStateFlow(
        ReportState(
            logs = emptyList(),
            isSending = false,
            sentCode = null,
            error = null,
            cooldownRemaining = 0,
            generation = UUID.randomUUID(),
        )
    )
    val reportStateFlow: StateFlow<ReportState> = reportState.asStateFlow()
    var cooldownJob: Job? = null
    var initialToken = initialValueProvider()

    init {
        // Registers this instance; WeakHashMap lets instances that are no longer referenced drop
        // out.
        synchronized(liveInstances) { liveInstances[this] = Unit }
    }

    /**
     * Leaves isSending unchanged. The new generation makes uploads still in flight discard their
     * results, and the cooldown is refreshed from the API.
     */
    fun resetReportId() {
        reportState.update {
            it.copy(
                logs = emptyList(),
                sentCode = null,
                error = null,
                cooldownRemaining = api.cooldownRemaining,
                generation = UUID.randomUUID(),
            )
        }
    }

    /** Uploads the app log, unless an upload is already under way. */
    fun sendReport() {
        val state = reportState.value
        if (state.isSending) return
        val sending = state.copy(isSending = true, sentCode = null, error = null)
        reportState.value = sending
        initialToken = initialValueProvider()
        val routine = DebugReportSendRoutine(this, Logger.exportRecentLogs(), api.captureIdentity(), sending, initialToken)
        viewModelScope.launch { routine.run() }
    }

    /** The state and the reset under the names the send-logs sheet (pages2/DebugReportDialogs) uses. */
    val uiState: StateFlow<ReportState> get() = reportStateFlow
    fun reset() = resetReportId()

    override fun onCleared() {
        // Cancelled so that no cooldown work outlives the view model.
        cooldownJob?.cancel()
        cooldownJob = null
        synchronized(liveInstances) { liveInstances.remove(this) }
    }

    companion object {
        /**
         * Access is guarded by synchronizing on the map itself.
         */
        val liveInstances = WeakHashMap<DebugReportViewModel, Unit>()

        /** The live instances, under the name the screens read (a static field for the Java ones). */
        @JvmField val instances: WeakHashMap<DebugReportViewModel, Unit> = liveInstances
    }
}
