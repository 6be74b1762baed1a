/*
 * Builds the parameter map for a session-key request, with fixed e2ee_proto 1 and rotation_proto
 * 2.
 */
package app.quabedex.ptt

import app.quabedex.security.GroupSessionRecipients
import app.quabedex.security.RosterEntry

/**
 * PTT 會話金鑰請求的參數；[omitted] 非空時才加入 omitted 欄位。
 */
object PttRekeyRequest {
    fun params(
        sessionId: Long,
        keyEpoch: Long,
        envelopes: String,
        omitted: List<RosterEntry>,
    ): Map<String, Any> {
        // mutableMapOf keeps keys in insertion order, so omitted always comes last.
        val map =
            mutableMapOf<String, Any>(
                "session_id" to sessionId,
                "key_epoch" to keyEpoch,
                "e2ee_proto" to 1,
                "e2ee_envelopes" to envelopes,
                "rotation_proto" to 2,
            )
        if (omitted.isNotEmpty()) {
            map["omitted"] = GroupSessionRecipients.wire(omitted)
        }
        return map
    }
}
