/*
 * Converts E2EEEnvelopeV1 to and from Gson JSON, checking field types strictly and tying the
 * roster proof fields to the proto number. Deserialization reads scalar fields through strict
 * helpers and parses any roster proof from its JSON text. Serialization first enforces the same
 * proof pairing, then writes the fields and drops optional ones that are null.
 */
package app.quabedex.security

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class E2EEEnvelopeRosterCoding : JsonSerializer<E2EEEnvelopeV1>, JsonDeserializer<E2EEEnvelopeV1> {
    /**
     * Fails with IllegalArgumentException when the key is missing or is not a JSON number;
     * longValueExact throws ArithmeticException for fractions or values outside Long, so 1.5 or
     * 1e20 are rejected rather than truncated.
     */
    private fun JsonObject.number(key: String): Long {
        val element = requireNotNull(get(key))
        require(element.isJsonPrimitive && element.asJsonPrimitive.isNumber)
        return element.asBigDecimal.longValueExact()
    }

    /**
     * An absent key and an explicit JSON null both give null; any other value must pass the strict
     * number check.
     */
    private fun JsonObject.optionalNumber(key: String): Long? =
        if (has(key) && !get(key).isJsonNull) number(key) else null

    private fun JsonObject.text(key: String): String {
        val element = requireNotNull(get(key))
        require(element.isJsonPrimitive && element.asJsonPrimitive.isString)
        return element.asString
    }

    override fun deserialize(
        raw: JsonElement,
        type: Type,
        context: JsonDeserializationContext
    ): E2EEEnvelopeV1 {
        require(raw.isJsonObject)
        val obj = raw.asJsonObject
        // Any proto number is accepted unless roster fields are present.
        val proto = obj.number("proto")
        var groupProof: GroupRosterProof? = null
        var parsedProof: IntegrationRosterProof? = null
        var parsedAuthorization: IntegrationRosterAuthorization? = null
        // Either roster key triggers these checks, and roster_proof must then be present and
        // non-null; proto 1 forbids the authorization key even as null, proto 2 requires both to
        // be non-null, and other protos throw.
        if (obj.has("roster_proof") || obj.has("roster_authorization")) {
            require(obj.has("roster_proof") && !obj.get("roster_proof").isJsonNull)
            when (proto) {
                1L -> {
                    require(!obj.has("roster_authorization"))
                    // The proof sub-object is handed to the parser as its JSON text.
                    groupProof = GroupRosterProofWire.proof(obj.get("roster_proof").toString())
                }
                2L -> {
                    require(obj.has("roster_authorization") && !obj.get("roster_authorization").isJsonNull)
                    parsedProof = IntegrationRosterProof.parse(obj.get("roster_proof").toString())
                    parsedAuthorization = IntegrationRosterAuthorization.parse(obj.get("roster_authorization").toString())
                }
                else -> error("invalid_e2ee_envelope")
            }
        }
        return E2EEEnvelopeV1(
            proto = proto,
            messageId = obj.text("message_id"),
            fromId = obj.text("from_id"),
            toId = obj.text("to_id"),
            kind = obj.text("kind"),
            createdAt = obj.number("created_at"),
            senderKeyVersion = obj.number("sender_key_version"),
            recipientKeyVersion = obj.number("recipient_key_version"),
            nonce = obj.text("nonce"),
            ciphertext = obj.text("ciphertext"),
            signature = obj.text("signature"),
            delegation = context.deserialize(obj.get("delegation"), IntegrationDelegation::class.java),
            acceptedAt = obj.optionalNumber("accepted_at"),
            revokedAt = obj.optionalNumber("revoked_at"),
            rosterProof = groupProof,
            delegateRosterProof = parsedProof,
            rosterAuthorization = parsedAuthorization
        )
    }

    override fun serialize(
        value: E2EEEnvelopeV1,
        type: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // At most one kind of proof may be set, since both are written under the same roster_proof
        // key; a group proof needs proto 1 and no authorization, and a delegate proof needs proto
        // 2 and always comes with an authorization.
        require(value.rosterProof == null || value.delegateRosterProof == null)
        require(value.rosterProof == null || (value.proto == 1L && value.rosterAuthorization == null))
        require((value.delegateRosterProof == null) == (value.rosterAuthorization == null))
        require(value.delegateRosterProof == null || value.proto == 2L)
        return JsonObject().apply {
            addProperty("proto", value.proto)
            addProperty("message_id", value.messageId)
            addProperty("from_id", value.fromId)
            addProperty("to_id", value.toId)
            addProperty("kind", value.kind)
            addProperty("created_at", value.createdAt)
            addProperty("sender_key_version", value.senderKeyVersion)
            addProperty("recipient_key_version", value.recipientKeyVersion)
            addProperty("nonce", value.nonce)
            addProperty("ciphertext", value.ciphertext)
            addProperty("signature", value.signature)
            // Null optional fields are left out rather than written as JSON null, and
            // optionalNumber reads a missing field back as null.
            value.delegation?.let { add("delegation", context.serialize(it)) }
            value.acceptedAt?.let { addProperty("accepted_at", it) }
            value.revokedAt?.let { addProperty("revoked_at", it) }
            value.rosterProof?.let { add("roster_proof", context.serialize(it)) }
            value.delegateRosterProof?.let { add("roster_proof", context.serialize(it)) }
            value.rosterAuthorization?.let { add("roster_authorization", context.serialize(it)) }
        }
    }
}
