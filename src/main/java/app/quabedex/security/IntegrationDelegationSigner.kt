/*
 * Hashes, signs, checks and serializes IntegrationDelegation records. Hashing and signing both run
 * over the bytes from canonical, so a hash and a signature cover the same fields in the same
 * order. successor makes the next version with a cleared signature, which signed then fills using
 * a caller-supplied signing function. wellFormed checks ranges and key encodings, and toMap and
 * toJson write the same snake_case keys.
 */
package app.quabedex.security

import com.google.gson.JsonObject
import java.security.MessageDigest
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
object IntegrationDelegationSigner {
    /**
     * Returns the SHA-256 of the canonical bytes as 64 lowercase hex characters. Masking with 0xff
     * keeps negative bytes from formatting as signed values, so the result matches validHash.
     */
    fun hash(certificate: IntegrationDelegation): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(canonical(certificate))
        return digest.joinToString(separator = "") { b -> "%02x".format(b.toInt() and 0xff) }
    }

    /**
     * Base64-encodes whatever the sign function returns for canonical(unsigned). wellFormed later
     * requires that value to decode to exactly 64 bytes.
     */
    fun signed(
        unsigned: IntegrationDelegation,
        sign: (ByteArray) -> ByteArray,
    ): IntegrationDelegation = unsigned.copy(
        ownerSignature = Base64.Default.encode(sign(canonical(unsigned))),
    )

    /** Increment the delegate version without rotating the delegate's keys. */
    fun successor(
        certificate: IntegrationDelegation,
        ownerKeyVersion: Long,
    ): IntegrationDelegation = certificate.copy(
        delegateVersion = certificate.delegateVersion + 1,
        ownerKeyVersion = ownerKeyVersion,
        ownerSignature = "",
    )

    fun wellFormed(
        value: IntegrationDelegation,
        requireSignature: Boolean = true,
    ): Boolean {
        if (value.proto != 2L) return false
        if (value.ownerId.isEmpty()) return false
        if (
            value.ownerId.toByteArray(Charsets.UTF_8).size > 32 ||
            !API_KEY_ID_PATTERN.matches(value.apiKeyId)
        ) return false
        // Both versions must lie between 1 and 2^53 − 1, the largest integer a double holds
        // exactly.
        if (value.delegateVersion !in 1L until 9007199254740992L) return false
        if (value.ownerKeyVersion !in 1L until 9007199254740992L) return false
        // Requires 0 ≤ validFrom < validUntil, so validFrom 10 with validUntil 10 is rejected.
        if (value.validFrom !in 0 until value.validUntil) return false
        if (value.validUntil > 9007199254740991L) return false
        val signPublicKey = decode(value.signPK, 32) ?: return false
        // An all-zero signing key is rejected even though it decodes to 32 bytes.
        if (signPublicKey.all { it == 0.toByte() }) return false
        if (decode(value.encPK, 32) == null) return false
        // With requireSignature false the signature is not checked, so an unsigned successor can
        // still pass.
        return !requireSignature || decode(value.ownerSignature, 64) != null
    }

    /**
     * The fixed label goes before the record's fields, so the hashed and signed bytes include it.
     */
    fun canonical(certificate: IntegrationDelegation): ByteArray = IntegrationDelegation.canonicalFields(
        listOf("yino-integration-delegation-v2") + certificate.fields,
    )

    fun validHash(value: String): Boolean = HEX_HASH_PATTERN.matches(value)

    /** Decodes Base64, accepting only the canonical encoding of exactly [expectedLength] bytes. */
    fun decode(
        value: String,
        expectedLength: Int,
    ): ByteArray? = try {
        val bytes = Base64.Default.decode(value)
        // Re-encoding and comparing rejects text that decodes to the right bytes but is not
        // written in the canonical form. For example, 32 bytes must appear as the exact
        // 44-character padded encoding.
        if (bytes.size == expectedLength && Base64.Default.encode(bytes) == value) bytes else null
    } catch (_: IllegalArgumentException) {
        null
    }

    fun toMap(value: IntegrationDelegation): Map<String, Any?> = mapOf(
        "proto" to value.proto,
        "owner_id" to value.ownerId,
        "api_key_id" to value.apiKeyId,
        "delegate_version" to value.delegateVersion,
        "owner_key_version" to value.ownerKeyVersion,
        "sign_pk" to value.signPK,
        "enc_pk" to value.encPK,
        "valid_from" to value.validFrom,
        "valid_until" to value.validUntil,
        "owner_signature" to value.ownerSignature,
    )

    /**
     * Uses the same keys as toMap, so the two must change together.
     */
    fun toJson(value: IntegrationDelegation): JsonObject = JsonObject().apply {
        addProperty("proto", value.proto)
        addProperty("owner_id", value.ownerId)
        addProperty("api_key_id", value.apiKeyId)
        addProperty("delegate_version", value.delegateVersion)
        addProperty("owner_key_version", value.ownerKeyVersion)
        addProperty("sign_pk", value.signPK)
        addProperty("enc_pk", value.encPK)
        addProperty("valid_from", value.validFrom)
        addProperty("valid_until", value.validUntil)
        addProperty("owner_signature", value.ownerSignature)
    }
}

// The top-level part of this file (its decompiled copy is IntegrationDelegationSignerKt.java).

/** Exactly 16 characters, each a letter, digit, underscore or hyphen. */
private val API_KEY_ID_PATTERN = Regex("^[A-Za-z0-9_-]{16}$")

/** Exactly 64 lowercase hex characters, which is a 32-byte value written in hex. */
private val HEX_HASH_PATTERN = Regex("^[0-9a-f]{64}$")
