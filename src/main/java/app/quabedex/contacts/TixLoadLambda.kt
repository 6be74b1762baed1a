package app.quabedex.contacts

import app.quabedex.callbacks.AlertSheetState
import kotlinx.coroutines.coroutineScope

/**
 * Runs the load for the target's session in its own coroutine scope.
 */
suspend fun tixLoad(stateOwner: AlertSheetState, group: AlertModeTarget, prefs: ChatViewModel, trigger: String) {
    // coroutineScope waits for every child the load starts, so this returns only when all have
    // finished.
    coroutineScope(TixLoadFunction(group.sessionId, stateOwner, prefs, trigger))
}
