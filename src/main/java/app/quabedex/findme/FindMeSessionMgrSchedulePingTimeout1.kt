/*
 * After the remaining delay, fails the ping only if one is still pending for the owner.
 */
package app.quabedex.findme

import kotlinx.coroutines.delay

private suspend fun FindMeSessionMgr.schedulePingTimeout(remaining: Long, ownerId: String) {
    delay(remaining)
    if (pendingPings[ownerId] != null) failTimedOut(ownerId)
}
