/*
 * Turns a set of per-session epoch floor records into a checksummed JSON envelope and parses such
 * bytes back, refusing anything that does not match exactly. encode sorts the records, wraps them
 * with the scope's env and owner into a payload string, then stores that string beside the format
 * version and its SHA-256 hex. decode reverses these steps, checking format and checksum before
 * parsing the payload, then matching the scope and validating every record. A malformed field,
 * duplicate session, scope mismatch or exception gives null, never a partial map.
 */
package app.quabedex.ptt

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest

internal object PttEpochFloorCodec {
    const val FORMAT_VERSION = 1

    private const val CONTEXT = "context"

    private const val ENV = "env"

    private const val FORMAT = "format"

    private const val OWNER = "owner"

    private const val PAYLOAD = "payload"

    private const val PENDING_EPOCH = "pending_epoch"

    private const val RECORDS = "records"

    private const val SESSION_ID = "session_id"

    private const val SHA256 = "sha256"

    private const val TOUCHED_AT = "touched_at"

    private const val USED_EPOCH = "used_epoch"

    /**
     * Only an optional minus sign and digits pass, so numbers written as 4.0 or 1e3 are refused
     * even though Gson reports them as numbers.
     */
    private val INTEGER = Regex("-?[0-9]+")

    private val gson: Gson =
        GsonBuilder()
            .disableHtmlEscaping()
            .create()

    fun decode(
        data: ByteArray,
        scope: PttEpochFloorScope,
    ): Map<Long, PttEpochFloorRecord>? {
        return try {
            // Bytes are decoded as UTF-8; a top level that is not a JSON object gives a null
            // envelope, so the next line returns null.
            val envelope = JsonParser.parseString(String(data, Charsets.UTF_8)).asJsonObjectOrNull()
            val payload = envelope?.stringValue(PAYLOAD) ?: return null
            // The payload is only trusted when the format matches and its checksum is intact.
            if (
                envelope.longValue(FORMAT) != FORMAT_VERSION.toLong() ||
                envelope.stringValue(SHA256) != sha256Hex(payload.toByteArray(Charsets.UTF_8))
            ) {
                return null
            }
            // The payload string is parsed a second time, as its own JSON document.
            records(JsonParser.parseString(payload), scope)
        } catch (e: Exception) {
            // Gson parse errors and any other exception end up here, so callers only ever see a
            // map or null.
            null
        }
    }

    fun encode(
        records: Map<Long, PttEpochFloorRecord>,
        scope: PttEpochFloorScope,
    ): ByteArray {
        // Sorting by session id makes the output the same for the same records whatever the map's
        // order, e.g. records 7 then 3 are written 3 then 7; map keys are ignored.
        val encodedRecords =
            JsonArray().also { array ->
                records.values.sortedBy { it.sessionId }.forEach { record ->
                    array.add(
                        JsonObject().apply {
                            addProperty(CONTEXT, record.context)
                            addProperty(PENDING_EPOCH, record.pendingEpoch)
                            addProperty(SESSION_ID, record.sessionId)
                            addProperty(TOUCHED_AT, record.touchedAt)
                            addProperty(USED_EPOCH, record.usedEpoch)
                        },
                    )
                }
            }
        val payload =
            gson.toJson(
                JsonObject().apply {
                    addProperty(ENV, scope.env)
                    addProperty(OWNER, scope.owner)
                    add(RECORDS, encodedRecords)
                },
            )
        // The payload is embedded as a string so its checksum covers the exact serialized bytes.
        val envelope =
            gson.toJson(
                JsonObject().apply {
                    addProperty(FORMAT, FORMAT_VERSION)
                    addProperty(PAYLOAD, payload)
                    addProperty(SHA256, sha256Hex(payload.toByteArray(Charsets.UTF_8)))
                },
            )
        return envelope.toByteArray(Charsets.UTF_8)
    }

    private fun JsonElement?.asJsonObjectOrNull(): JsonObject? = takeIf { it?.isJsonObject == true }?.asJsonObject

    /**
     * Only JSON numbers that are whole are accepted: 42 gives 42, the string "42" gives null, 4.2
     * fails the regex, and a value beyond Long's range passes the regex but toLongOrNull returns
     * null.
     */
    private fun JsonElement?.longValue(): Long? {
        val primitive = this?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive ?: return null
        if (!primitive.isNumber) return null
        val raw = primitive.asString
        return raw.takeIf(INTEGER::matches)?.toLongOrNull()
    }

    /**
     * Only JSON strings count; a number is not converted to text.
     */
    private fun JsonElement?.stringValue(): String? =
        this
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }
            ?.asString

    private fun JsonObject.longValue(name: String): Long? = get(name).longValue()

    private fun JsonObject.stringValue(name: String): String? = get(name).stringValue()

    /**
     * Each byte becomes two lowercase hex digits, e.g. -1 as "ff", giving 64 characters.
     */
    fun sha256Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256")
            .digest(bytes)
            .joinToString("") { byte -> "%02x".format(byte) }

    private fun records(
        payload: JsonElement,
        scope: PttEpochFloorScope,
    ): Map<Long, PttEpochFloorRecord>? {
        val object_ = payload.asJsonObjectOrNull() ?: return null
        // A payload written for another env or owner is rejected even when its checksum is intact.
        if (object_.stringValue(ENV) != scope.env || object_.stringValue(OWNER) != scope.owner) return null
        val array = object_[RECORDS]?.takeIf { it.isJsonArray }?.asJsonArray ?: return null
        // More than 256 entries rejects the whole payload.
        if (array.size() > 256) return null
        val records = linkedMapOf<Long, PttEpochFloorRecord>()
        // The return null inside let leaves records itself, because let is inline, so one missing
        // or mistyped field discards every record.
        array.forEach { item ->
            val record =
                item.asJsonObjectOrNull()
                    ?.let { value ->
                        PttEpochFloorRecord(
                            sessionId = value.longValue(SESSION_ID) ?: return null,
                            context = value.stringValue(CONTEXT) ?: return null,
                            usedEpoch = value.longValue(USED_EPOCH) ?: return null,
                            pendingEpoch = value.longValue(PENDING_EPOCH) ?: return null,
                            touchedAt = value.longValue(TOUCHED_AT) ?: return null,
                        )
                    }
                    ?: return null
            // putIfAbsent returns the earlier record for a repeated session id, so a duplicate
            // rejects the whole payload, as does any record PttEpochFloorBook.validRecord refuses.
            if (!PttEpochFloorBook.validRecord(record) || records.putIfAbsent(record.sessionId, record) != null) {
                return null
            }
        }
        // The linked map keeps payload order, which is ascending session id for anything encode
        // wrote.
        return records
    }
}
