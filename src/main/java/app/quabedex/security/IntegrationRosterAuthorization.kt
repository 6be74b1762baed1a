/*
 * Parses, checks and verifies an authorization record that ties an owner's API key delegation to
 * one group roster node, identified by an approved sequence and head hash. parse reads the wire
 * fields through GroupRosterProofWire and rejects any record that fails isValid. canonical builds
 * the signed bytes, and authorizationHash digests them together with the owner signature.
 * verifiedApproval and verifiedMember match the record against a delegation and a roster node,
 * then check both owner signatures against the owner member's signing key. verifiesRoot ties the
 * record to a sequence-1 node through rootHash.
 */
package app.quabedex.security

import android.util.Base64
import app.quabedex.models.GroupRole
import app.quabedex.models.wire
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

data class IntegrationRosterAuthorization(
    val proto: Long,
    val environment: String,
    @SerializedName("owner_id") val ownerId: String,
    @SerializedName("api_key_id") val apiKeyId: String,
    @SerializedName("delegate_version") val delegateVersion: Long,
    @SerializedName("delegation_hash") val delegationHash: String,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("group_nonce") val groupNonce: String,
    @SerializedName("root_hash") val rootHash: String,
    @SerializedName("approved_sequence") val approvedSequence: Long,
    @SerializedName("approved_head_hash") val approvedHeadHash: String,
    @SerializedName("reset_from_hash") val resetFromHash: String,
    @SerializedName("owner_key_version") val ownerKeyVersion: Long,
    @SerializedName("previous_authorization_hash") val previousAuthorizationHash: String,
    @SerializedName("owner_signature") val ownerSignature: String
) {
    /**
     * Rebuilt on every access. The leading domain string and the field order must stay fixed,
     * because both owner signature checks run against these bytes. ownerSignature is left out
     * because it is the signature over them.
     */
    val canonical: ByteArray
        get() = IntegrationDelegation.canonicalFields(
            listOf(
                "yino-integration-roster-authorization-v1",
                proto.toString(),
                environment,
                ownerId,
                apiKeyId,
                delegateVersion.toString(),
                delegationHash,
                groupId.toString(),
                groupNonce,
                rootHash,
                approvedSequence.toString(),
                approvedHeadHash,
                resetFromHash,
                ownerKeyVersion.toString(),
                previousAuthorizationHash
            )
        )

    /**
     * Folding the signature into the hash gives two records with identical fields but different
     * signatures different hashes.
     */
    val authorizationHash: String
        get() = digest(
            "yino-integration-roster-certificate-v1", canonical, ownerSignature
        )

    /**
     * Format checks only; no signature is verified here.
     */
    fun isValid(): Boolean {
        // A decoding failure becomes false instead of an exception.
        val key = try {
            Base64.decode(apiKeyId, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        } catch (e: IllegalArgumentException) {
            return false
        }
        // The key id must be exactly 16 URL-safe unpadded characters that decode to 12 bytes and
        // re-encode to the same text, which rejects non-canonical spellings. Numbers must lie in
        // 1..2^53-1, the range a double holds exactly. At sequence 1 the approved head must be the
        // root itself. The reset and previous hashes may be empty.
        return proto == 1L && environment in setOf("prod", "dev") &&
            GroupRosterContext.validSafeId(ownerId) &&
            apiKeyId.length == 16 && key.size == 12 &&
            Base64.encodeToString(key, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) == apiKeyId &&
            listOf(delegateVersion, groupId, approvedSequence, ownerKeyVersion)
                .all { it in 1L..((1L shl 53) - 1L) } &&
            listOf(delegationHash, groupNonce, rootHash, approvedHeadHash).all { GroupRoster.validHash(it) } &&
            (resetFromHash.isEmpty() || GroupRoster.validHash(resetFromHash)) &&
            (previousAuthorizationHash.isEmpty() || GroupRoster.validHash(previousAuthorizationHash)) &&
            (approvedSequence != 1L || rootHash == approvedHeadHash) &&
            IntegrationDelegation.base64(ownerSignature, 64) != null
    }

    /**
     * Only the exact approved node passes. For example, a node at sequence 5 when 4 is approved
     * returns null before any signature is checked.
     */
    fun verifiedApproval(delegation: IntegrationDelegation, node: GroupRoster): GroupRoster.Member? =
        if (node.sequence == approvedSequence && node.nodeHash == approvedHeadHash)
            verifiedMember(delegation, node) else null

    /**
     * Returns null on any mismatch; otherwise returns a copy of the owner's member entry.
     */
    fun verifiedMember(delegation: IntegrationDelegation, node: GroupRoster): GroupRoster.Member? {
        // Every group identity field and every delegation field must match. The delegation's hash,
        // computed over its signature as well, must equal delegationHash.
        if (!isValid() || !delegation.isValid() || !node.isValid() ||
            node.environment != environment || node.groupId != groupId ||
            node.groupNonce != groupNonce || node.resetFromHash != resetFromHash ||
            delegation.ownerId != ownerId || delegation.apiKeyId != apiKeyId ||
            delegation.delegateVersion != delegateVersion ||
            delegation.ownerKeyVersion != ownerKeyVersion ||
            Companion.delegationHash(delegation) != delegationHash) return null
        // The owner must be listed in this node; the first member whose safeId matches is used.
        val member = node.members.firstOrNull { it.safeId == ownerId } ?: return null
        val signer = IntegrationDelegation.base64(member.signPK, 32) ?: return null
        val authorizationSig = IntegrationDelegation.base64(ownerSignature, 64) ?: return null
        val delegationSig = IntegrationDelegation.base64(delegation.ownerSignature, 64) ?: return null
        // Requires admin role or higher on the wire scale and a matching key version. The
        // authorization and the delegation must both be signed by this member's key. copy keeps
        // the result separate from the node's member list.
        return member.takeIf {
            it.role >= GroupRole.ADMIN.wire && it.keyVersion == ownerKeyVersion &&
                SodiumCrypto.verify(authorizationSig, canonical, signer) &&
                SodiumCrypto.verify(delegationSig, delegation.canonical, signer)
        }?.copy()
    }

    /**
     * Checks no signatures; it only binds the record to the genesis node it names.
     */
    fun verifiesRoot(root: GroupRoster): Boolean = isValid() && root.isValid() &&
        root.sequence == 1L && root.environment == environment &&
        root.groupId == groupId && root.groupNonce == groupNonce &&
        root.resetFromHash == resetFromHash && root.nodeHash == rootHash

    companion object {
        const val MAX_BYTES = 4096
        /**
         * Keys the wire reader accepts, matching the SerializedName values.
         */
        private val FIELDS = setOf(
            "proto", "environment", "owner_id", "api_key_id", "delegate_version",
            "delegation_hash", "group_id", "group_nonce", "root_hash",
            "approved_sequence", "approved_head_hash", "reset_from_hash",
            "owner_key_version", "previous_authorization_hash", "owner_signature"
        )

        fun delegationHash(value: IntegrationDelegation) = digest(
            "yino-integration-delegation-hash-v1", value.canonical, value.ownerSignature
        )

        /**
         * Errors from GroupRosterProofWire propagate. require throws IllegalArgumentException when
         * the fields parse but isValid fails.
         */
        fun parse(raw: String): IntegrationRosterAuthorization {
            val map = GroupRosterProofWire.fields(raw, FIELDS)
            return IntegrationRosterAuthorization(
                parseNumber(map, "proto"),
                parseText(map, "environment"),
                parseText(map, "owner_id"),
                parseText(map, "api_key_id"),
                parseNumber(map, "delegate_version"),
                parseText(map, "delegation_hash"),
                parseNumber(map, "group_id"),
                parseText(map, "group_nonce"),
                parseText(map, "root_hash"),
                parseNumber(map, "approved_sequence"),
                parseText(map, "approved_head_hash"),
                parseText(map, "reset_from_hash"),
                parseNumber(map, "owner_key_version"),
                parseText(map, "previous_authorization_hash"),
                parseText(map, "owner_signature")
            ).also { require(it.isValid()) }
        }

        private fun parseNumber(map: Map<String, String>, key: String): Long {
            return GroupRosterProofWire.number(map, key)
        }

        private fun parseText(map: Map<String, String>, key: String): String {
            return GroupRosterProofWire.text(map, key)
        }

        // SHA-256 over length-prefixed domain, canonical bytes and signature, as lowercase hex.
        private fun digest(domain: String, canonical: ByteArray, signature: String): String {
            val bytes = ByteArrayOutputStream()
            // Each field is written as a 4-byte big-endian length followed by its bytes, so
            // content cannot shift from one field into the next. Strings are encoded as UTF-8.
            DataOutputStream(bytes).use {
                listOf(domain.toByteArray(), canonical, signature.toByteArray()).forEach { field ->
                    it.writeInt(field.size)
                    it.write(field)
                }
            }
            // Masking with 0xff keeps negative bytes to two hex digits, giving 64 characters.
            return SodiumCrypto.sha256(bytes.toByteArray()).joinToString("") { "%02x".format(it.toInt() and 0xff) }
        }
    }
}
