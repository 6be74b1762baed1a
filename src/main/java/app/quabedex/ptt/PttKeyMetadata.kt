/*
 * Turns an untyped key payload map into validated session-key metadata. It returns null if any
 * field is missing or malformed. It also builds the key kind string, whose form depends on whether
 * the epoch is the first.
 */
package app.quabedex.ptt

data class PttKeyMetadata(
    val context: String,
    val epoch: Long,
    val pending: Boolean,
    val authorId: String
) {
    /**
     * Epoch 1 omits selfId, so its kind is the same for every caller, while later epochs include
     * the caller's id.
     */
    fun kind(selfId: Long): String =
        if (epoch == 1L) "ptt_session_key_v3:$context:1"
        else "ptt_session_key_v3:$selfId:$context:$epoch"

    companion object {
        fun parse(payload: Map<String, Any?>): PttKeyMetadata? {
            val context = payload["key_context"] as? String ?: return null
            // Integers widen directly and strings must parse as a whole. A Double counts only if
            // it is finite, positive, whole and below 2^63, so 3.0 gives 3 while 3.5 or NaN gives
            // null.
            val epoch = when (val raw = payload["key_epoch"]) {
                is Byte, is Short, is Int, is Long -> (raw as Number).toLong()
                is Double -> {
                    val value = raw.toDouble()
                    if (!value.isFinite() || value <= 0.0 || value >= 9223372036854775808.0 ||
                        value != value.toLong().toDouble()
                    ) null else value.toLong()
                }
                is String -> raw.toLongOrNull()
                else -> null
            } ?: return null
            val pending = when (val raw = payload["key_pending"]) {
                is Boolean -> raw
                "true" -> true
                "false" -> false
                else -> return null
            }
            val authorId = payload["key_author_id"] as? String ?: return null
            // Integer and string epochs are only checked for positivity here, so "0" or -4 is
            // rejected at this point.
            if (!validContext(context) || epoch <= 0 || authorId.isBlank()) return null
            return PttKeyMetadata(context, epoch, pending, authorId)
        }

        /** A context is exactly 32 lowercase hex digits. */
        fun validContext(value: String): Boolean = value.length == 32 && value.all {
            it in '0'..'9' || it in 'a'..'f'
        }
    }
}
