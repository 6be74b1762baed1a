/*
 * Holds published board events as JSON strings with optional non-negative timestamps and a running
 * byte total. push appends until a count or size cap would be crossed, then retires the buffer so
 * every later push fails until reset. take hands back and empties the contents, and pendingSince
 * rescans stored KEY events for a pending control.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * Buffer of published board events (strokes, clears, keys, end), oldest first, stored as JSON.
 *
 * The buffer is capped by both an event count and a byte total of the JSON; crossing either
 * **retires** it rather than evicting single events.
 */
class BoardEventBuffer {

    enum class Kind { STROKE, CLEAR, KEY, END }

    data class Event(val kind: Kind, val data: Map<String, Any?>, val at: Long?)

    private data class Stored(val kind: Kind, val raw: String, val at: Long?)

    private val events = mutableListOf<Stored>()
    private val gson = Gson()
    private val type = object : TypeToken<Map<String, Any>>() {}.type
    private var bytes = 0

    /** True once the buffer has outgrown itself, until [reset]. */
    var retired = false
        private set

    /** Append a published event, oldest first. Returns false if the buffer is (or becomes) retired. */
    fun push(kind: Kind, data: Map<String, Any?>, at: Long? = null): Boolean {
        if (retired) return false
        // A negative timestamp throws IllegalArgumentException; null is accepted.
        at?.also { require(it >= 0L) }
        val raw = gson.toJson(data)
        // Counts UTF-8 bytes, so non-ASCII text weighs more than its character count.
        val nextBytes = raw.toByteArray().size
        // At most 2000 events and 8 MiB of JSON.
        return if (events.size >= 2000 || bytes + nextBytes > 8 * 1024 * 1024) {
            // The offending event is not stored and everything buffered is dropped too; for
            // example, the 2001st push returns false and leaves an empty buffer.
            retire()
            false
        } else {
            events += Stored(kind, raw, at)
            bytes += nextBytes
            true
        }
    }

    /** Timestamp of the first buffered KEY control for [actionId] that is still pending, if any. */
    fun pendingSince(actionId: Long): Long? = events.mapNotNull {
        // Events without a timestamp can never be reported, even if pending.
        if (it.kind != Kind.KEY || it.at == null) return@mapNotNull null
        val json = JsonParser.parseString(it.raw).asJsonObject
        // Skips events whose session_id is missing, not an integer, or for another action.
        val id = IntegrationDelegation.integer(json["session_id"]) ?: return@mapNotNull null
        if (id != actionId) return@mapNotNull null
        // An event that fails to decode is skipped rather than aborting the scan.
        val key = try { BoardKeyControl.event(json, actionId) } catch (_: E2EEEnvelopeException) { return@mapNotNull null }
        it.at.takeIf { key.pending }
    }.firstOrNull()

    /** The buffered events, oldest first, with their publish timestamps; the buffer is emptied. */
    fun take(): List<Event> {
        // Each stored JSON string is parsed back into a map, so JSON numbers come back as Double.
        val out = events.map { Event(it.kind, gson.fromJson(it.raw, type), it.at) }
        events.clear()
        bytes = 0
        return out
    }

    /** Forget everything and clear any retirement. */
    fun reset() { events.clear(); bytes = 0; retired = false }

    /** Stop collecting: drop the buffered events and mark the buffer as retired. */
    fun retire() { events.clear(); bytes = 0; retired = true }
}
