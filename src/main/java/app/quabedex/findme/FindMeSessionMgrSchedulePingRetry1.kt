/*
 * Waits delayMs, removes the owner's retry-job entry, then resends the ping for attemptId.
 */
package app.quabedex.findme

import kotlinx.coroutines.delay

private suspend fun FindMeSessionMgr.schedulePingRetry(
    ownerId: String,
    attemptId: String,
    delayMs: Long,
) {
    delay(delayMs)
    pingRetryJobs.remove(ownerId)
    _sendPing(ownerId, attemptId)
}
