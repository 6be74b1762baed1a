/*
 * Holds a single app-wide toast in a StateFlow that the UI observes; each show replaces the
 * current message and schedules it to clear after five seconds.
 */
package app.exit

import app.quabedex.pages.ToastType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object ToastController {
    private val toastChannel = MutableStateFlow<ToastMessage?>(null)
    val toastFlow: StateFlow<ToastMessage?> = toastChannel.asStateFlow()
    private val toastScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var currentToastJob: Job? = null

    fun show(message: String, type: ToastType) {
        // Cancelling the previous timer stops an older toast's clear from hiding the new one
        // early, so each toast gets its full five seconds.
        currentToastJob?.cancel()
        val toast = ToastMessage(message, type)
        toastChannel.value = toast
        currentToastJob = toastScope.launch {
            delay(5000L)
            toastChannel.value = null
        }
    }

    fun showInfo(msg: String) = show(msg, ToastType.INFO)
    fun showWarning(msg: String) = show(msg, ToastType.WARNING)
    fun showDanger(msg: String) = show(msg, ToastType.DANGER)
}
