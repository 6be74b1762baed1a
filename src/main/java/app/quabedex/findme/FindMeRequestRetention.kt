/*
 * Decides whether a pending outgoing ping can be kept for reuse, and filters kept entries by
 * validity and expiry.
 */
package app.quabedex.findme

internal object FindMeRequestRetention {
    fun retain(
        pending: PendingPing,
        now: Long,
        previousForSameTarget: RetainedRequest? = null,
    ): RetainedRequest? {
        val requestId = pending.clientRequestId ?: return null
        // Only an unapproved request without an event can be retained.
        if (pending.approvedRequestId != null) return null
        if (!pending.eventId.isNullOrEmpty()) return null
        // A pending id of zero or below counts as absent.
        val pendingId = pending.pendingRequestId?.takeIf { it > 0L }
        if (pendingId != null) {
            // With a pending id but an expiry at or before `now`, the result is null; there is no
            // fallback to the previous entry.
            val expiresAt = pending.requestExpiresAt?.takeIf { it > now } ?: return null
            return RetainedRequest(requestId, pendingId, expiresAt).takeIf { it.valid }
        }
        // Without a pending id, the previous entry survives only if its client id matches and it
        // is valid and unexpired; e.g. expiresAt 5000 at now 5000 gives null.
        return previousForSameTarget?.takeIf {
            it.clientRequestId == requestId && it.valid && now < it.expiresAt
        }
    }

    fun reusableClientRequestId(request: RetainedRequest?, now: Long): String? =
        request?.takeIf { it.valid && now < it.expiresAt }?.clientRequestId

    fun live(retained: Map<String, RetainedRequest>, now: Long): Map<String, RetainedRequest> =
        retained.filterValues { it.valid && now < it.expiresAt }
}
