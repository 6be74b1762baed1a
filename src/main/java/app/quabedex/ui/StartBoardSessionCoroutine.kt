package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.Group

/**
 * Starts a Board session for [group]. [sessionActive] is true while the start
 * call runs and is reset in a finally block, so failures still clear it.
 */
suspend fun startBoardSession(group: Group, sessionActive: MutableState<Boolean>) {
    // Set before the call so the flag is already true while start suspends.
    sessionActive.value = true
    try {
        BoardSessionMgr.start(groupId = group.id)
    } finally {
        // Runs on success, exception or cancellation, so the flag never stays stuck at true.
        sessionActive.value = false
    }
}
