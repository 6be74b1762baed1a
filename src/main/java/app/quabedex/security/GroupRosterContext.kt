/*
 * Describes a group roster context record that Gson maps from snake_case JSON keys, and checks
 * whether it is well formed. canonicalFields turns every field into a string in a fixed order.
 * isValid first checks the protocol, the environment and the numeric ranges, then applies rules
 * that depend on the purpose. The companion holds the whole-string regex checks and the surrogate
 * check that isValid uses.
 */
package app.quabedex.security

import com.google.gson.annotations.SerializedName

data class GroupRosterContext(
    val proto: Long,
    val environment: String,
    @SerializedName("group_id") val groupId: Long,
    @SerializedName("group_nonce") val groupNonce: String,
    val sequence: Long,
    @SerializedName("head_hash") val headHash: String,
    val purpose: String,
    @SerializedName("object_id") val objectId: Long,
    @SerializedName("key_context") val keyContext: String,
    @SerializedName("key_epoch") val keyEpoch: Long,
    @SerializedName("reference_id") val referenceId: String,
    @SerializedName("reference_author_id") val referenceAuthorId: String,
) {
    /**
     * The order matches the constructor. Longs use toString, so a keyEpoch of 0 becomes "0". Empty
     * strings are kept as they are.
     */
    val canonicalFields: List<String>
        get() = listOf(
            proto.toString(),
            environment,
            groupId.toString(),
            groupNonce,
            sequence.toString(),
            headHash,
            purpose,
            objectId.toString(),
            keyContext,
            keyEpoch.toString(),
            referenceId,
            referenceAuthorId,
        )

    fun isValid(): Boolean {
        if (proto != 1L || environment !in setOf("prod", "dev")) return false
        // Numeric fields must stay below 2^53 so they remain exact as JSON numbers.
        if (groupId !in 1L until 9007199254740992L || !GroupRoster.validHash(groupNonce)) return false
        if (sequence !in 1L until 9007199254740992L || !GroupRoster.validHash(headHash)) return false
        // Zero passes here. Whether zero is allowed depends on the purpose.
        if (objectId !in 0L until 9007199254740992L) return false
        if (keyEpoch !in 0L until 9007199254740992L) return false
        if (!keyContext.validUnicode()) return false
        // Any unknown purpose is rejected. For page-style purposes, objectId must be positive only
        // for page_response, so "page" with 0 passes and "page_response" with 0 fails. A draft key
        // context must be 7 to 102 UTF-8 bytes, which means "draft:" plus at least one byte, with
        // no NUL, CR or LF.
        return when (purpose) {
            "page", "notification", "page_response" -> keyContext.isEmpty() &&
                keyEpoch == 0L &&
                validMessageId(referenceId) &&
                validSafeId(referenceAuthorId) &&
                (purpose == "page_response") == (objectId > 0L)
            "board_session_key" -> objectId > 0L &&
                keyEpoch > 0L &&
                referenceId.isEmpty() &&
                referenceAuthorId.isEmpty() &&
                (
                    keyContext == "session:$objectId" ||
                        (keyContext.startsWith("draft:") && keyContext.toByteArray(Charsets.UTF_8).size in 7..102 && keyContext.indices.all { keyContext[it] !in setOf('\u0000', '\r', '\n') })
                    )
            "ptt_session_key" -> objectId > 0L &&
                keyEpoch > 0L &&
                referenceId.isEmpty() &&
                referenceAuthorId.isEmpty() &&
                PTT_CONTEXT.matches(keyContext)
            else -> false
        }
    }

    companion object {
        /**
         * matches() needs the whole string to fit, so "abc!" fails even though it contains "abc".
         */
        private val SAFE_ID = Regex("[A-Za-z0-9_-]{1,32}")
        private val MESSAGE_ID = Regex("[a-z0-9_-]{16,64}")
        private val PTT_CONTEXT = Regex("[0-9a-f]{32}")

        // Rejects unpaired surrogates.
        private fun String.validUnicode(): Boolean {
            var index = 0
            while (index < length) {
                val high = this[index++]
                if (Character.isHighSurrogate(high)) {
                    // The second index++ moves past the low surrogate so the pair counts once. A
                    // lone high surrogate at the end returns false.
                    if (index == length || !Character.isLowSurrogate(this[index++])) return false
                } else if (Character.isLowSurrogate(high)) {
                    return false
                }
            }
            return true
        }

        fun validSafeId(value: String): Boolean = SAFE_ID.matches(value)

        fun validMessageId(value: String): Boolean = MESSAGE_ID.matches(value)
    }
}
