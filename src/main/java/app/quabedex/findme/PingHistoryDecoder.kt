/*
 * Turns a JSON object of peer id to entry array into ordered lists of PingEntry, validating every
 * field and throwing IllegalArgumentException with a short code on the first violation. decode
 * checks each peer bucket and passes each element to _entry, which reads fields through _text,
 * _integer and _number. All three read through _optional, so a missing key and a JSON null are
 * treated the same. The object keeps no state between calls.
 */
package app.quabedex.findme

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.abs

object PingHistoryDecoder {

    fun decode(raw: String): Map<String, List<PingEntry>> {
        val root = JsonParser.parseString(raw)
        require(root.isJsonObject) { "ping_history_root" }
        // Gson's JsonObject iterates keys in insertion order, and LinkedHashMap keeps that order,
        // so peers come out in document order.
        val result = LinkedHashMap<String, List<PingEntry>>()
        for ((peerId, element) in root.asJsonObject.entrySet()) {
            // One bad bucket fails the whole decode rather than being skipped; an empty array
            // gives that peer an empty list.
            require(peerId.isNotBlank() && element.isJsonArray) { "ping_history_bucket" }
            result[peerId] = element.asJsonArray.map { value ->
                require(value.isJsonObject) { "ping_history_entry" }
                _entry(peerId, value.asJsonObject)
            }.toList()
        }
        return result
    }

    private fun _entry(peerId: String, value: JsonObject): PingEntry {
        val id = _text(value, "id", required = true)!!
        val storedPeerId = _text(value, "peerId", required = true)!!
        val peerNickname = _text(value, "peerNickname", required = true)!!
        val direction = _text(value, "direction", required = true)!!
        val requestedAt = _integer(value, "requestedAt", required = true)!!
        // The entry's own peerId must match the bucket key it sits under, so an entry filed under
        // another peer is rejected.
        require(id.isNotBlank() && storedPeerId == peerId && direction in setOf("in", "out")) {
            "ping_history_identity"
        }
        // Zero and negative request times are rejected, while snapTs below also accepts zero.
        require(requestedAt in 1..9_223_372_036_854_775L) {
            "ping_history_timestamp"
        }
        val latitude = _number(value, "lat")
        val longitude = _number(value, "lng")
        val accuracy = _number(value, "acc")
        val snapshotTs = _integer(value, "snapTs")
        require(
            latitude == null || latitude in -90.0..90.0
        ) { "ping_history_latitude" }
        require(
            longitude == null || longitude in -180.0..180.0
        ) { "ping_history_longitude" }
        require(accuracy == null || accuracy >= 0.0) {
            "ping_history_accuracy"
        }
        require(
            snapshotTs == null ||
                snapshotTs in 0..9_223_372_036_854_775L
        ) { "ping_history_snapshot_time" }
        // Only a real JSON boolean is accepted, so the string "true" or the number 1 fails.
        val staleElement = _optional(value, "stale")
        val stale = if (staleElement != null) {
            require(
                staleElement.isJsonPrimitive &&
                    staleElement.asJsonPrimitive.isBoolean
            ) { "ping_history_boolean" }
            staleElement.asBoolean
        } else {
            null
        }
        return PingEntry(
            id = id,
            peerId = storedPeerId,
            peerNickname = peerNickname,
            direction = direction,
            requestedAt = requestedAt,
            lat = latitude,
            lng = longitude,
            acc = accuracy,
            snapTs = snapshotTs,
            stale = stale,
            status = _text(value, "status"),
            reason = _text(value, "reason"),
            transport = _text(value, "transport"),
        )
    }

    private fun _number(
        value: JsonObject,
        key: String,
    ): Double? {
        val element = _optional(value, key) ?: return null
        require(
            element.isJsonPrimitive &&
                element.asJsonPrimitive.isNumber
        ) { "ping_history_number" }
        // A literal too large for a double, such as 1e400, parses to Infinity and fails this
        // check.
        return element.asDouble.also { parsed ->
            require(abs(parsed) <= Double.MAX_VALUE) {
                "ping_history_finite"
            }
        }
    }

    private fun _integer(
        value: JsonObject,
        key: String,
        required: Boolean = false,
    ): Long? {
        val element = _optional(value, key)
        require(!required || element != null) {
            "ping_history_required"
        }
        if (element == null) return null
        require(
            element.isJsonPrimitive &&
                element.asJsonPrimitive.isNumber
        ) { "ping_history_number" }
        // Parsing the literal text instead of going through a double keeps integers exact;
        // 1700000000000 passes, but 1.7e12, 5.0 or a value beyond Long range returns null and
        // throws.
        return element.asString.toLongOrNull()
            ?: throw IllegalArgumentException(
                "ping_history_integer"
            )
    }

    private fun _text(
        value: JsonObject,
        key: String,
        required: Boolean = false,
    ): String? {
        val element = _optional(value, key)
        require(!required || element != null) {
            "ping_history_required"
        }
        // status, reason and transport use this path without required, so they may be absent.
        if (element == null) return null
        require(
            element.isJsonPrimitive &&
                element.asJsonPrimitive.isString
        ) { "ping_history_string" }
        return element.asString
    }

    private fun _optional(
        value: JsonObject,
        key: String,
    ): JsonElement? =
        value.get(key)?.takeUnless(JsonElement::isJsonNull)
}
