package app.quabedex.models

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.StringReader
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import kotlin.math.roundToInt

/**
 * Typed page contents: the message plus optional reason and location.
 *
 * Two decode inputs, one outcome set:
 * - bytes starting with `0x01` → parsed as the typed
 *   envelope `{"v":1,"msg":...,"reason"?:...,"loc"?:{lat,lng,acc,ts}}`;
 * - anything else → the raw UTF-8 text is the message (plain page).
 */
data class PagePayload(
    val msg: String,
    val reason: String? = null,
    val loc: PageLoc? = null,
    /** True when the bytes were marked as a typed envelope but could not be used. */
    val unsupported: Boolean = false,
) {
    companion object {
        const val SEND_MAX_BYTES = 1024
        const val DECODE_MAX_BYTES = 2048
        const val MSG_MAX = 200
        const val REASON_MAX = 24
        const val UNSUPPORTED_TEXT = "Unsupported page format — update Yino"
        const val ERROR_TOO_LARGE = "page_payload_too_large"

        private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
        private val elementAdapter: TypeAdapter<JsonElement> = gson.getAdapter(JsonElement::class.java)

        /**
         * Decode a packet's bytes. Throws [PagePayloadInvalidException] for the
         * inputs that are dropped outright. Never returns null.
         */
        @Throws(PagePayloadInvalidException::class)
        fun decode(bytes: ByteArray): PagePayload {
            // Checked before any decoding so oversized packets cost nothing and never reach the
            // JSON parser.
            if (bytes.size > DECODE_MAX_BYTES) throw PagePayloadInvalidException()
            // An empty packet takes the plain-text path and decodes to an empty message.
            if (bytes.isEmpty() || bytes[0] != 0x01.toByte()) {
                // Malformed UTF-8 drops the packet; a strict decoder is used so bad bytes throw
                // instead of becoming replacement characters.
                val plain = utf8(bytes, 0) ?: throw PagePayloadInvalidException()
                // Raw-text pages are capped at MSG_MAX scalars too.
                if (scalarCount(plain) > MSG_MAX) throw PagePayloadInvalidException()
                return PagePayload(plain)
            }
            // Once the 0x01 marker is seen, any parse or version problem yields the placeholder
            // payload instead of throwing, so the page is still shown.
            val json = utf8(bytes, 1) ?: return unsupported
            val root = strictObject(json) ?: return unsupported
            // Accepts 1, 1.0 or 1e0 because the value is compared exactly as a BigDecimal; 1.5 or
            // values beyond Long fail.
            val v = _integer(root["v"]) ?: return unsupported
            if (v != 1L) return unsupported
            val rawMsg = root["msg"] as? JsonPrimitive ?: return unsupported
            if (!rawMsg.isString) return unsupported
            // Controls are stripped before counting, so a 205-scalar message with six controls
            // passes.
            val msg = sanitizeMsg(rawMsg.asString)
            // Over-limit `msg` fails the whole packet (never truncated).
            if (scalarCount(msg) > MSG_MAX) throw PagePayloadInvalidException()
            // A malformed or over-long reason is dropped silently; the message still decodes.
            val reason = (root["reason"] as? JsonPrimitive)?.takeIf { it.isString }?.asString?.let(::validReason)
            // A bad loc is dropped the same way instead of failing the packet.
            val loc = _loc(root["loc"])
            return PagePayload(msg = msg, reason = reason, loc = loc)
        }

        /**
         * Encode for sending. Returns the text bytes when there is no reason/loc,
         * or the typed 0x01 envelope otherwise. Throws [PagePayloadTooLargeException]
         * when the message exceeds [MSG_MAX] scalars or the result exceeds [SEND_MAX_BYTES].
         */
        fun encode(
            msg: String?,
            reason: String? = null,
            loc: PageLoc? = null,
        ): ByteArray {
            // Order matters: sanitizing before counting keeps the sender's cap identical to the
            // receiver's.
            val cleanMsg = sanitizeMsg(msg ?: "")
            if (scalarCount(cleanMsg) > MSG_MAX) throw PagePayloadTooLargeException()
            val cleanReason = validReason(reason)
            val cleanLoc = loc?.takeIf { it.isValid }
            // No extended content: the bare text is the message.
            if (cleanReason == null && cleanLoc == null) {
                val text = cleanMsg.toByteArray(Charsets.UTF_8)
                if (text.size > SEND_MAX_BYTES) throw PagePayloadTooLargeException()
                return text
            }
            val root = JsonObject()
            root.addProperty("v", 1L)
            root.addProperty("msg", cleanMsg)
            cleanReason?.let { root.addProperty("reason", it) }
            cleanLoc?.let { l ->
                val obj = JsonObject()
                obj.addProperty("lat", l.lat)
                obj.addProperty("lng", l.lng)
                obj.addProperty("acc", l.acc)
                obj.addProperty("ts", l.ts)
                root.add("loc", obj)
            }
            val json = gson.toJson(root)
            // Marker byte plus JSON: 200 four-byte scalars alone are 800 bytes, so escaping and
            // loc can still exceed SEND_MAX_BYTES.
            val envelope = byteArrayOf(0x01) + json.toByteArray(Charsets.UTF_8)
            if (envelope.size > SEND_MAX_BYTES) throw PagePayloadTooLargeException()
            return envelope
        }

        /** Remove C0 controls (keeping \n \r \t). */
        fun sanitizeMsg(raw: String): String =
            raw.filter { c ->
                // Narrower than the reason filter (keeps \n \r \t).
                c.code > 0x1F || c == '\n' || c == '\r' || c == '\t'
            }

        /** Reason sanitizer/validator: strip controls, trim, cap at [REASON_MAX] scalars; blank → null. */
        fun normalizeReason(raw: String?): String? {
            if (raw == null) return null
            // Unlike validReason this repairs input, dropping controls and cutting to REASON_MAX,
            // and is meant for local settings rather than wire data.
            val stripped = raw.filterNot { ch -> ch.isISOControl() }.trim()
            // Trimmed again because truncation can leave trailing whitespace.
            return truncateScalars(stripped, REASON_MAX).trim().ifEmpty { null }
        }

        fun validReason(raw: String?): String? {
            if (raw == null) return null
            val trimmed = raw.trim()
            if (trimmed.isEmpty()) return null
            // Strict for wire input: no controls at all, scalar cap.
            if (trimmed.any { it.isISOControl() }) return null
            // Counts code points, so 24 emoji are allowed even though they take 48 UTF-16 chars.
            if (scalarCount(trimmed) > REASON_MAX) return null
            return trimmed
        }

        fun scalarCount(text: String): Int = text.codePointCount(0, text.length)

        fun truncateScalars(
            text: String,
            max: Int,
        ): String {
            if (text.codePointCount(0, text.length) <= max) return text
            // Cuts on a code-point boundary, never splitting a surrogate pair.
            return text.substring(0, text.offsetByCodePoints(0, max))
        }

        private fun utf8(
            bytes: ByteArray,
            offset: Int,
        ): String? =
            try {
                Charsets.UTF_8
                    .newDecoder()
                    .decode(ByteBuffer.wrap(bytes, offset, bytes.size - offset))
                    .toString()
            } catch (_: CharacterCodingException) {
                null
            }

        /** Parse strictly as one JSON object (no trailing content). */
        private fun strictObject(json: String): JsonObject? =
            try {
                val reader = JsonReader(StringReader(json))
                reader.isLenient = false
                val el = elementAdapter.read(reader)
                // Rejects trailing content such as two concatenated objects.
                if (reader.peek() != JsonToken.END_DOCUMENT) null
                else el as? JsonObject
            } catch (_: Exception) {
                null
            }

        /**
         * A fresh instance on each access.
         */
        private val unsupported: PagePayload
            get() = PagePayload(msg = UNSUPPORTED_TEXT, unsupported = true)

        private fun _loc(el: JsonElement?): PageLoc? {
            val obj = el as? JsonObject ?: return null
            fun num(key: String): Double? =
                (obj[key] as? JsonPrimitive)?.takeIf { it.isNumber }?.asDouble
            val lat = num("lat") ?: return null
            val lng = num("lng") ?: return null
            val acc = num("acc") ?: return null
            val ts = num("ts") ?: return null
            if (!lat.isFinite() || !lng.isFinite() || !acc.isFinite() || !ts.isFinite()) return null
            // Range checks on doubles precede roundToInt and toLong, so huge values cannot
            // saturate into the valid range.
            if (!(acc in 0.0..1_000_000.0)) return null
            if (!(ts in 1.0..32_503_680_000.0)) return null
            // acc 12.5 rounds to 13, while ts 100.9 truncates to 100.
            val loc = PageLoc(lat, lng, acc.roundToInt(), ts.toLong())
            return loc.takeIf { it.isValid }
        }

        private fun _integer(el: JsonElement?): Long? {
            val p = el as? JsonPrimitive ?: return null
            if (!p.isNumber) return null
            val text =
                try {
                    p.asBigDecimal
                } catch (_: NumberFormatException) {
                    null
                } ?: return null
            return try {
                text.longValueExact()
            } catch (_: ArithmeticException) {
                null
            }
        }
    }
}
