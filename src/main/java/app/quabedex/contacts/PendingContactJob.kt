/*
 * Requests pending contacts and pairs the result with a clock time.
 */
package app.quabedex.contacts

import app.quabedex.services.API

class PendingContactJob {
    suspend operator fun invoke(): Pair<Long, Any?> {
        // Taken before the call, so it marks when the request started.
        val nowMs = System.currentTimeMillis()
        val result = API.contactPending()
        return Pair(nowMs, result)
    }
}
