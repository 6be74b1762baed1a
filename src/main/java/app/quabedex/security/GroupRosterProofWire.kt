/*
 * Turns raw wire JSON for a group roster proof and its context into typed objects, accepting only
 * an exact shape. fields splits the input into members kept as raw JSON text, and number and text
 * convert single members. proof sends its nested context member back through context. Any mismatch
 * throws rather than returning a partial object, and the last check is isValid on the built
 * object.
 */
package app.quabedex.security

import com.google.gson.JsonParser

object GroupRosterProofWire {
    /**
     * Allows an optional minus and no leading zeros, so "-12" and "0" pass while "007", "+1" and
     * "1e3" fail.
     */
    private val INTEGER = Regex("-?(0|[1-9][0-9]*)")

    fun context(raw: String): GroupRosterContext {
        val fields = fields(
            raw,
            setOf(
                "proto", "environment", "group_id", "group_nonce", "sequence", "head_hash",
                "purpose", "object_id", "key_context", "key_epoch", "reference_id",
                "reference_author_id",
            ),
        )
        return GroupRosterContext(
            proto = number(fields, "proto"),
            environment = text(fields, "environment"),
            groupId = number(fields, "group_id"),
            groupNonce = text(fields, "group_nonce"),
            sequence = number(fields, "sequence"),
            headHash = text(fields, "head_hash"),
            purpose = text(fields, "purpose"),
            objectId = number(fields, "object_id"),
            keyContext = text(fields, "key_context"),
            keyEpoch = number(fields, "key_epoch"),
            referenceId = text(fields, "reference_id"),
            referenceAuthorId = text(fields, "reference_author_id"),
        ).also { require(it.isValid) }
    }

    fun fields(raw: String, names: Set<String>): Map<String, String> {
        val fields = GroupRosterJSON.fields(raw, 4096, true)
        // The key set must match exactly, so a missing or extra member fails, and a member whose
        // raw text is null is refused before any conversion.
        require(fields.keys == names && fields.values.none { it == "null" })
        return fields
    }

    fun number(fields: Map<String, String>, name: String): Long {
        val raw = requireNotNull(fields[name])
        require(INTEGER.matches(raw))
        // A quoted "5" fails the pattern because the value must be a bare JSON number; digits
        // beyond the Long range pass the pattern but throw here.
        return raw.toLong()
    }

    fun proof(raw: String): GroupRosterProof {
        val fields = fields(
            raw,
            setOf(
                "context", "from_id", "to_id", "message_id", "sender_key_version",
                "recipient_key_version", "envelope_hash", "signature",
            ),
        )
        return GroupRosterProof(
            context = context(requireNotNull(fields["context"])),
            fromId = text(fields, "from_id"),
            toId = text(fields, "to_id"),
            messageId = text(fields, "message_id"),
            senderKeyVersion = number(fields, "sender_key_version"),
            recipientKeyVersion = number(fields, "recipient_key_version"),
            envelopeHash = text(fields, "envelope_hash"),
            signature = text(fields, "signature"),
        ).also { require(it.isValid) }
    }

    fun text(fields: Map<String, String>, name: String): String {
        val raw = requireNotNull(fields[name])
        // Members are raw JSON text with their quotes and escapes intact, so parsing yields the
        // decoded string; a bare 42 or an object is refused below.
        val value = JsonParser.parseString(raw)
        require(value.isJsonPrimitive && value.asJsonPrimitive.isString)
        return value.asString
    }
}
