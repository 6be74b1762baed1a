package app.quabedex.background

import app.quabedex.MainActivity
import app.quabedex.ptt.PttSessionMgr
import kotlinx.coroutines.flow.first

/**
 * Waits until the incoming call state matches [callId], then
 * clears the lock-screen display flags.
 */
internal suspend fun pttIncomingCallTask(activity: MainActivity, callId: Long) {
    // No timeout: this suspends until a matching incoming state arrives or the coroutine is
    // cancelled.
    PttSessionMgr.incoming.first(PttIncomingWaitTask(callId))
    activity.setLockScreen(false)
}
