/*
 * After the remaining time, fails the owner's ping only if one is still pending at that point.
 */
package app.quabedex.findme

import kotlinx.coroutines.delay

private suspend fun schedulePingTimeout(remaining: Long, ownerId: String) {
    delay(remaining)
    if (FindMeSessionMgr.pendingPings[ownerId] != null) {
        FindMeSessionMgr.failPending(ownerId)
    }
}
