package app.quabedex.contacts

import app.quabedex.alerts.AlertModeController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Keeps an alert mode only while the user who entered it stays signed in: once the current user
 * differs, the mode is closed (if it is still this entry) and the controller's callback runs.
 */
class VerifySessionJob(
    private val controller: AlertModeController,
    private val entry: AlertModeTarget,
    private val target: AlertTarget,
    private val userId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.userSource.userId.first { it != userId }
        if (controller.state.value?.sessionId == entry.sessionId && controller.state.value?.target == target) {
            controller.state.value = null
            controller.callback(entry)
        }
    }
}
