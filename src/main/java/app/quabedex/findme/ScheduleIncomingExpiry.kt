/*
 * Waits until an expiry given in seconds, then republishes the current incoming request list.
 */
package app.quabedex.findme

import kotlinx.coroutines.delay

private suspend fun scheduleIncomingExpiry(expiry: Long, now: Long) {
    delay((expiry * 1000L - now).coerceAtLeast(1L))
    FindMeSessionMgr._setIncomingRequests(FindMeSessionMgr._incomingRequests.value)
}
