/*
 * After the delay, removes the owner's retry job entry and sends the ping again for the same
 * attempt.
 */
package app.quabedex.findme

import kotlinx.coroutines.delay

private suspend fun schedulePingRetry(delayMs: Long, ownerId: String, attemptId: String) {
    delay(delayMs)
    FindMeSessionMgr.pingRetryJobs.remove(ownerId)
    FindMeSessionMgr._sendPing(ownerId, attemptId)
}
