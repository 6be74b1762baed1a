package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.ptt.PttSessionMgr

/**
 * Starts a PTT session for [group]. [sessionActive] is true while the start
 * call runs and is reset in a finally block, so failures still clear it.
 */
suspend fun startPttSession(group: Group, sessionActive: MutableState<Boolean>) {
    // Set before the call so the flag is already true while start suspends.
    sessionActive.value = true
    try {
        PttSessionMgr.start(groupId = group.id)
    } finally {
        // Runs on success, exception or cancellation, so the flag never stays stuck at true.
        sessionActive.value = false
    }
}
