/*
 * Keeps the current toast in a StateFlow that observers read through messageFlow, replacing it on
 * every show call. Toasts without an action also launch autoDismissEffect on a Main-dispatched scope.
 */
package app.quabedex.pages

import app.quabedex.services.ToastAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object ToastController {
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val currentMessage = MutableStateFlow<ToastState?>(null)

    val messageFlow = currentMessage.asStateFlow()

    var currentJob: Job? = null

    fun show(message: String, type: ToastType, action: ToastAction? = null) {
        // Cancelling first means only the newest toast keeps a running job. A toast with an action
        // sets currentJob to null.
        currentJob?.cancel()

        val newState = ToastState(message, type, action)
        currentMessage.value = newState

        currentJob = if (action == null) {
            scope.launch(block = autoDismissEffect)
        } else null
    }

    fun showSuccess(msg: String) = show(msg, ToastType.SUCCESS)
    fun showDanger(msg: String) = show(msg, ToastType.DANGER)
    fun showInfo(msg: String) = show(msg, ToastType.INFO)
    fun showWarning(msg: String) = show(msg, ToastType.WARNING)
}
