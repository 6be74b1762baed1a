/*
 * Holds the UI state of the history retention setting around the shared HistoryRetentionSync
 * object. Each mutable flow has a read-only StateFlow view for observers, while the actions in
 * this package write the mutable flows directly. On creation it starts collecting the sync cache
 * within the view model's scope.
 */
package app.feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.errors.UiError
import app.quabedex.services.HistoryRetentionSync
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HistoryRetentionViewModel : ViewModel() {
    val sync = HistoryRetentionSync
    val available = sync.available
    val readState = sync.readState

    val retentionDays = MutableStateFlow<Int?>(null)
    val retentionDaysState: StateFlow<Int?> = retentionDays.asStateFlow()

    val saving = MutableStateFlow(false)
    val savingState: StateFlow<Boolean> = saving.asStateFlow()

    val errorMessage = MutableStateFlow<String?>(null)
    val errorMessageState: StateFlow<String?> = errorMessage.asStateFlow()

    val notice = MutableStateFlow<UiError?>(null)
    val noticeState: StateFlow<UiError?> = notice.asStateFlow()

    init {
        viewModelScope.launch {
            RetentionCacheLoader(this@HistoryRetentionViewModel).load()
        }
    }

    // Shows the new value at once; the update restores fallbackDays if saving fails.
    fun updateRetention(fallbackDays: Int, days: Int) {
        // RetentionUpdateAction sets this back to false after any outcome.
        saving.value = true
        retentionDays.value = days
        viewModelScope.launch {
            RetentionUpdateAction(this@HistoryRetentionViewModel, days, fallbackDays).run()
        }
    }
}
