/*
 * Parks result payloads per owner until their event id is known, then hands back the one matching
 * the owner's attempt. receive either judges a payload against an already bound event id or stores
 * it. take later empties the owner's whole bucket while returning at most one payload.
 */
package app.quabedex.findme

import app.quabedex.services.Logger

// Owner-local holding area for result payloads that arrive before their
// event is bound to an attempt. It never parses signatures or proofs, and it
// keeps at most MAX_EVENTS_PER_OWNER unbound events per owner.
class LocationPingResultInbox {

    enum class Disposition { APPLY, DEFERRED, IGNORE }

    data class Entry(
        val attemptId: String,
        val eventId: String,
        val payload: Map<String, Any?>,
    )

    companion object {
        private const val MAX_EVENTS_PER_OWNER = 2
    }

    private val entries = mutableMapOf<String, MutableList<Entry>>()

    fun clear(ownerId: String) {
        entries.remove(ownerId)
    }

    fun receive(
        ownerId: String,
        attemptId: String,
        boundEventId: String?,
        payload: Map<String, Any?>,
    ): Disposition {
        val eventId = payload.locStr("ping_event_id") ?: return Disposition.IGNORE
        // Event ids must be exactly 32 lowercase hex characters.
        if (eventId.length != 32 || eventId.any { it !in '0'..'9' && it !in 'a'..'f' }) {
            return Disposition.IGNORE
        }
        if (boundEventId != null) {
            return if (boundEventId == eventId) Disposition.APPLY else Disposition.IGNORE
        }
        val bucket = entries.getOrPut(ownerId) { mutableListOf() }
        // Only one attempt's payloads are kept per owner, so a payload for a new attempt discards
        // those of the previous one.
        bucket.removeAll { it.attemptId != attemptId }
        if (bucket.any { it.eventId == eventId }) return Disposition.DEFERRED
        // With the cap of 2, a third distinct event evicts the first one stored, since the list
        // keeps arrival order.
        if (bucket.size == MAX_EVENTS_PER_OWNER) {
            bucket.removeAt(0)
            Logger.warning("Early result inbox full; removing oldest unbound event", "FindMe")
        }
        // toMap stores a copy, so later changes to the caller's map don't alter the parked
        // payload.
        bucket += Entry(attemptId, eventId, payload.toMap())
        return Disposition.DEFERRED
    }

    fun take(ownerId: String, attemptId: String, eventId: String): Map<String, Any?>? {
        // The bucket is removed even when nothing matches, so unmatched parked payloads are
        // dropped here.
        val bucket = entries.remove(ownerId) ?: return null
        return bucket.firstOrNull { it.attemptId == attemptId && it.eventId == eventId }?.payload
    }

    fun clear() {
        entries.clear()
    }
}
