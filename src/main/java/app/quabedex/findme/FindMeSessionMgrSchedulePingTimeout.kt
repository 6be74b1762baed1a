package app.quabedex.findme

import kotlinx.coroutines.delay

// Fails the pending ping for the owner if it is still pending once the remaining time has passed.
 internal suspend fun schedulePingTimeout(
    remaining: Long,
    ownerId: String
) {
    delay(remaining)
    // A null entry means the ping was already answered or cleared, so nothing is failed.
    if (FindMeSessionMgr.pendingPings[ownerId] == null) return
    FindMeSessionMgr.failPending(ownerId)
}
