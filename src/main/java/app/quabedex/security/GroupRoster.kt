/*
 * Models a signed, hash-chained group roster that is read from JSON, checked for shape and then
 * verified as a link after a previous roster or as a chain start. parse turns raw text into a
 * JsonObject and builds the roster field by field through _text, _number and _members, then runs
 * isValid on the result. Any parse failure throws E2EEEnvelopeException("group_roster_invalid"),
 * while isValid and verify return false instead. verify runs isValid, checks the chain link
 * (sequence plus one, previousHash equal to the prior nodeHash) and the signer's authority, and
 * finally checks the signature over canonical with the signer's signing key.
 */
package app.quabedex.security

import app.quabedex.models.GroupRole
import app.quabedex.models.wire
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/**
 * Gson uses the SerializedName keys when isValid re-serializes the roster to measure its size, so
 * renaming them changes that measurement.
 */
data class GroupRoster(
    val proto: Long,
    val environment: String,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("group_nonce") val groupNonce: String,
    @SerializedName("reset_from_hash") val resetFromHash: String,
    val sequence: Long,
    @SerializedName("previous_hash") val previousHash: String,
    val members: List<Member>,
    @SerializedName("signer_id") val signerId: String,
    @SerializedName("signer_key_version") val signerKeyVersion: Long,
    val signature: String
) {
    /**
     * One roster entry. Role is compared against GroupRole wire values, and both keys are base64
     * text that must decode to 32 bytes during validation.
     */
    data class Member(
        @SerializedName("safe_id") val safeId: String,
        val role: Long,
        val priority: Long,
        @SerializedName("identity_key_version") val keyVersion: Long,
        @SerializedName("sign_pk") val signPK: String,
        @SerializedName("enc_pk") val encPK: String
    )
    // Signed field sequence: header fields, then six fields per member, then the signer.
    val canonical: ByteArray
        get() = IntegrationDelegation.canonicalFields(listOf(
            "yino-group-roster-v1", proto.toString(), environment,
            groupId.toString(), groupNonce, resetFromHash, sequence.toString(),
            previousHash, members.size.toString()
        ) + members.flatMap { member ->
            listOf(
                member.safeId, member.role.toString(),
                member.priority.toString(), member.keyVersion.toString(),
                member.signPK, member.encPK
            )
        } + listOf(signerId, signerKeyVersion.toString()))
    // Hex SHA-256 over length-prefixed tag, canonical bytes and signature.
    val nodeHash: String
        get() {
            // Each part is written as a 4-byte big-endian length followed by its bytes, so part
            // boundaries stay unambiguous. For example, the 25-byte tag gets the prefix 00 00 00
            // 19.
            val bytes = ByteArrayOutputStream()
            DataOutputStream(bytes).use { output ->
                listOf(
                    "yino-group-roster-node-v1".toByteArray(Charsets.UTF_8),
                    canonical, signature.toByteArray(Charsets.UTF_8)
                ).forEach { value -> output.writeInt(value.size); output.write(value) }
            }
            // Masking with 0xff maps negative bytes such as -1 to 255 ("ff"), so the result is 64
            // lowercase hex characters and passes validHash when a later roster stores it as
            // previousHash.
            return SodiumCrypto.sha256(bytes.toByteArray())
                .joinToString("") { "%02x".format(it.toInt() and 0xff) }
        }
    /**
     * Each numeric range 1..<9_007_199_254_740_992 equals 1..MAX_INTEGER. Sequence 1 must carry an
     * empty previousHash, and any later sequence needs a 64-character lowercase hex hash. The
     * signer must be a listed member whose keyVersion matches, the signature must decode to 64
     * bytes, and the compact JSON must fit in MAX_BYTES.
     */
    fun isValid(): Boolean {
        if (proto != 1L || environment !in setOf("prod", "dev")
            || groupId !in 1L..<9_007_199_254_740_992L
            || !validHash(groupNonce) || (resetFromHash.isNotEmpty() && !validHash(resetFromHash))
            || sequence !in 1L..<9_007_199_254_740_992L
            || (if (sequence == 1L) previousHash.isNotEmpty() else !validHash(previousHash))
            || !validMembers(members) || signerKeyVersion !in 1L..<9_007_199_254_740_992L) return false
        val member = members.firstOrNull { it.safeId == signerId } ?: return false
        return member.keyVersion == signerKeyVersion
            && IntegrationDelegation.base64(signature, 64) != null
            && JSON.toJson(this).toByteArray(Charsets.UTF_8).size <= MAX_BYTES
    }
    fun verify(
        roster: GroupRoster?, environment: String, expectedGroupId: Long, nonce: String
    ): Boolean {
        if (!isValid() || this.environment != environment || groupId != expectedGroupId
            || groupNonce != nonce) return false
        val member = members.firstOrNull { it.safeId == signerId } ?: return false
        // With a prior roster, both rosters must share environment, group, nonce and
        // resetFromHash. The prior sequence must be below MAX_INTEGER, so adding one stays in
        // range.
        if (roster != null) {
            if (!roster.isValid() || roster.environment != environment
                || roster.groupId != expectedGroupId || roster.groupNonce != nonce
                || roster.resetFromHash != resetFromHash
                || roster.sequence >= MAX_INTEGER || sequence != roster.sequence + 1
                || previousHash != roster.nodeHash) return false
            val previous = roster.members.firstOrNull {
                it.safeId == signerId
            } ?: return false
            // Authority comes from the signer's entry in the prior roster, so a signer cannot
            // promote itself to admin in the roster it signs. Its key version and both keys must
            // also be unchanged.
            if (previous.role < GroupRole.ADMIN.wire
                || previous.keyVersion != signerKeyVersion
                || previous.signPK != member.signPK
                || previous.encPK != member.encPK) return false
        } else if (sequence != 1L
            || member.role < GroupRole.ADMIN.wire
            || (resetFromHash.isNotEmpty() && member.role != GroupRole.OWNER.wire
                && members.any { it.role == GroupRole.OWNER.wire })
        ) {
            // With no prior roster, only sequence 1 is accepted, and the signer must be admin or
            // higher. If resetFromHash is set and the roster has an owner, only that owner may
            // sign.
            return false
        }
        // requireNotNull cannot fail at this point, because isValid has already decoded the
        // signature and validMembers has decoded every signPK.
        return SodiumCrypto.verify(
            requireNotNull(IntegrationDelegation.base64(signature, 64)),
            canonical, requireNotNull(IntegrationDelegation.base64(member.signPK, 32))
        )
    }
    companion object {
        const val MAX_BYTES = 256 * 1024
        const val MAX_MEMBERS = 1024
        /**
         * Equals 2^53 - 1.
         */
        const val MAX_INTEGER = 9_007_199_254_740_991L
        private val SAFE_ID = Regex("[A-Za-z0-9_-]{1,32}")
        private val HEX = Regex("[0-9a-f]{64}")
        private val JSON = GsonBuilder().disableHtmlEscaping().create()
        fun parse(raw: String): GroupRoster {
            // The byte size is checked before parsing, so oversized input is rejected without
            // building a JSON tree.
            if (raw.toByteArray(Charsets.UTF_8).size > MAX_BYTES) _invalid()
            val root = JsonParser.parseString(raw)
            if (!root.isJsonObject) _invalid()
            return parse(root.asJsonObject)
        }
        /**
         * parseMembers throws on bad members before the constructor runs, so the final isValid
         * mainly checks the header fields and the signer.
         */
        fun parse(json: JsonObject): GroupRoster = GroupRoster(
            _number(json, "proto"), _text(json, "environment"),
            _number(json, "group_id"), _text(json, "group_nonce"),
            _text(json, "reset_from_hash"), _number(json, "sequence"),
            _text(json, "previous_hash"), parseMembers(json),
            _text(json, "signer_id"), _number(json, "signer_key_version"),
            _text(json, "signature")
        ).also { if (!it.isValid()) _invalid() }
        fun validMembers(members: List<Member>): Boolean =
            members.isNotEmpty() && validSnapshotMembers(members)

        /**
         * Allows an empty list, unlike validMembers. Ids must be strictly ascending, so a
         * duplicate such as "a" followed by "a" fails. At most one owner is allowed.
         */
        fun validSnapshotMembers(members: List<Member>): Boolean {
            var previousId = ""
            var owners = 0
            if (members.size > MAX_MEMBERS) return false
            members.forEach { member ->
                val key = IntegrationDelegation.base64(member.signPK, 32)
                    ?: return false
                val encKey = IntegrationDelegation.base64(member.encPK, 32)
                    ?: return false
                // Ids must be strictly ascending; signing keys must not be all zero.
                if (member.safeId <= previousId || !SAFE_ID.matches(member.safeId)
                    || member.role !in GroupRole.MEMBER.wire..GroupRole.OWNER.wire
                    || member.priority !in 0L..<100L
                    || member.keyVersion !in 1L..<9_007_199_254_740_992L
                    || key.all { it == 0.toByte() }) return false
                // The encryption key must also pass the box public-key check, on top of decoding
                // to 32 bytes.
                if (!SodiumCrypto.isValidBoxPublicKey(encKey)) return false
                previousId = member.safeId
                if (member.role == GroupRole.OWNER.wire) owners++
            }
            return owners <= 1
        }
        fun parseMembers(json: JsonObject): List<Member> {
            val members = _members(json, 1)
            if (!validMembers(members)) {
                _invalid()
            }
            return members
        }
        fun parseSnapshotMembers(json: JsonObject): List<Member> {
            val members = _members(json, 0)
            if (!validSnapshotMembers(members)) {
                _invalid()
            }
            return members
        }
        /**
         * The minimum is 1 for rosters and 0 for snapshots. The count is checked before mapping,
         * so an array with more than 1024 elements is rejected without creating any Member.
         */
        private fun _members(json: JsonObject, minimum: Int): List<Member> {
            val array = json.get("members")
            val count = array?.takeIf(JsonElement::isJsonArray)?.asJsonArray?.size()
                ?: _invalid()
            if (count < minimum || count > MAX_MEMBERS) _invalid()
            return array.asJsonArray.map { element ->
                if (!element.isJsonObject) _invalid()
                val item = element.asJsonObject
                Member(
                    _text(item, "safe_id"), _number(item, "role"),
                    _number(item, "priority"), _number(item, "identity_key_version"),
                    _text(item, "sign_pk"), _text(item, "enc_pk")
                )
            }
        }
        fun validHash(value: String) = HEX.matches(value)
        /**
         * A missing key or a value that IntegrationDelegation.integer rejects throws rather than
         * defaulting.
         */
        private fun _number(json: JsonObject, key: String): Long =
            IntegrationDelegation.integer(json.get(key)) ?: _invalid()
        /**
         * Only JSON strings are accepted. Numbers or booleans are rejected even though asString
         * could convert them.
         */
        private fun _text(json: JsonObject, key: String): String {
            val element = json.get(key)
            if (element == null || !element.isJsonPrimitive
                || !element.asJsonPrimitive.isString) {
                _invalid()
            }
            return element.asString
        }
        /**
         * The Nothing return type lets calls sit in elvis operands and if branches without a cast.
         */
        private fun _invalid(): Nothing = throw E2EEEnvelopeException("group_roster_invalid")
    }
}
