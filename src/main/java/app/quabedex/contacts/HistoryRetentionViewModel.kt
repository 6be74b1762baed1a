package app.quabedex.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.ErrorMapper
import app.error.ErrorSource
import app.error.UiError
import app.quabedex.ui.MessageBanner
import app.quabedex.services.HistoryRetentionOptions
import app.quabedex.services.HistoryRetentionSync
import app.quabedex.services.RetentionReadState
import app.quabedex.services.RetentionSetOutcome
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HistoryRetentionViewModel : ViewModel() {
    private val port: HistoryRetentionSync = HistoryRetentionSync

    val available: StateFlow<Boolean> = port.available
    val readState = port.readState

    private val _retentionDays = MutableStateFlow<Int?>(null)
    val retentionDays: StateFlow<Int?> = _retentionDays.asStateFlow()

    private val _saving = MutableStateFlow(false)
    val saving: StateFlow<Boolean> = _saving.asStateFlow()

    private val _errorMessage = MutableStateFlow<Int?>(null)
    val errorMessage: StateFlow<Int?> = _errorMessage.asStateFlow()

    private val _code = MutableStateFlow<UiError?>(null)
    val code: StateFlow<UiError?> = _code.asStateFlow()

    init {
        viewModelScope.launch {
            // A null cache maps to a null retention value.
            port.cache.collect { cache ->
                _retentionDays.value = cache?.retentionDays
            }
        }
    }

    /**
     * Shows `days` at once while the save runs. `fallback` is restored on failure, and on discard
     * when the cache holds no authoritative value.
     */
    fun setRetention(fallback: Int, days: Int) {
        _saving.value = true
        // Show the requested value while the save is in flight
        _retentionDays.value = days
        viewModelScope.launch {
            when (val result = port.set(days)) {
                is RetentionSetOutcome.Saved ->
                    _retentionDays.value = result.retentionDays
                is RetentionSetOutcome.Failed -> {
                    _retentionDays.value = fallback
                    // An empty code is replaced with "unknown_error", so the mapper always gets a
                    // non-empty code.
                    val failedCode = result.code.ifEmpty { "unknown_error" }
                    _code.value = ErrorMapper.uiErrorForCode(4, failedCode)
                }
                // On discard, the cached value is used only when it is authoritative.
                RetentionSetOutcome.Discarded -> {
                    val cached = port.cache.value
                    _retentionDays.value = if (cached != null && cached.hasAuthoritative) {
                        cached.retentionDays
                    } else {
                        fallback
                    }
                }
            }
            // Cleared after each of the three outcomes.
            _saving.value = false
        }
    }

    // The retention screen's calls (ui2/BoardDialogs.RetentionSettingsContent); errorMessage holds
    // a shortening that waits for confirmation.

    /** Asks the server for the setting again. */
    fun refreshIfStale() = port.requestReread()

    /** A failed save's error is shown once as a warning. */
    fun onCodeChanged(error: UiError?) {
        if (error == null) return
        MessageBanner.showWarning(error.text)
        _code.value = null
    }

    /**
     * Changes are ignored until the setting has loaded, while a save runs or while a confirmation
     * is pending; shortening needs a confirmation first.
     */
    fun select(days: Int) {
        if (readState.value != RetentionReadState.LOADED || saving.value || _errorMessage.value != null) return
        val current = retentionDays.value ?: return
        if (days == current || days !in HistoryRetentionOptions.DAYS) return
        if (HistoryRetentionOptions.isShortening(current, days)) _errorMessage.value = days else setRetention(current, days)
    }

    /** The confirmed shortening is saved; the pending value is cleared first. */
    fun confirm() {
        val days = _errorMessage.value ?: return
        _errorMessage.value = null
        val current = retentionDays.value ?: return
        setRetention(current, days)
    }

    fun cancelConfirm() { _errorMessage.value = null }
}
