/*
 * Suspends until an expiry time passes, then re-sets the incoming list to its current value.
 */
package app.quabedex.findme

import kotlinx.coroutines.delay

private suspend fun FindMeSessionMgr.setIncomingRequestsAfterExpiry(
    expiry: Long,
    now: Long,
) {
    // 到期时间为秒，客户端时间用毫秒比较，因此这里显式换算，且至少等待 1 毫秒。
    val remainMs = (expiry * 1000L - now).coerceAtLeast(1L)
    // For example, expiry 100 and now 99500 give a 500 ms wait, and an expiry already past gives 1
    // ms.
    delay(remainMs)
    _setIncomingRequests(_incomingRequests.value)
}
