package app.quabedex.findme

import kotlinx.coroutines.delay

// Waits out the retry delay, then drops the retry job and sends the ping again.
 internal suspend fun schedulePingRetry(delayMs: Long, ownerId: String, attemptId: String) {
    delay(delayMs)
    // Removed before resending so a new retry can be scheduled for this owner while the ping runs.
    FindMeSessionMgr.pingRetryJobs.remove(ownerId)
    FindMeSessionMgr._sendPing(ownerId, attemptId)
}
