/*
 * Holds one page record, built either by Gson through the @SerializedName wire keys or by hand
 * from a decoded JSON map in fromJson. fromJson reads the nested "from" and "group" objects first
 * and falls back to flat keys, then copies client-side local_* keys into flags such as
 * contentError and decryptedWithArchivedKey. The derived properties combine status, those flags,
 * delivery and message_type to decide whether the record can be acted on and how it is classified.
 */
package app.quabedex.models

import com.google.gson.annotations.SerializedName

data class Page(
    val id: Int,
    val type: Int,
    /** 1=notification，缺省为 0 */
    val delivery: Int = 0,
    @SerializedName("from_id") val fromId: String,
    @SerializedName("to_id") val toId: String? = null,
    @SerializedName("group_id") val groupId: Int? = null,
    val msg: String? = null,
    val status: PageStatus = PageStatus.PENDING,
    @SerializedName("expires_at") val expiresAt: Long = 0L,
    @SerializedName("ts_a") val tsA: Long = 0L,
    @SerializedName("responder_id") val responderId: String? = null,
    @SerializedName("response_msg") val responseMsg: String? = null,
    @SerializedName("ts_m") val tsM: Long? = null,
    @SerializedName("curr_member_id") val currMemberId: String? = null,
    @SerializedName("curr_round") val currRound: Int? = null,
    val stats: PageStats? = null,
    // 展示用字段
    val fromNickname: String? = null,
    val groupName: String? = null,
    // ── 画板页 ──
    // wire 字段是 "message_type"，Gson 默认命名策略下 Kotlin 字段名 messageType 对不上，
    // 需要显式标注 @SerializedName（与 fromId -> "from_id" 等模式一致）。
    @SerializedName("message_type") val messageType: String? = null,
    @SerializedName("board_session_id") val boardSessionId: Long? = null,
    @SerializedName("snapshot_url") val snapshotUrl: String? = null,
    @SerializedName("participants_count") val participantsCount: Int? = null,
    @SerializedName("stroke_count") val strokeCount: Int? = null,
    val contentError: String? = null,
    val responseError: String? = null,
    val reason: String? = null,
    val loc: PageLoc? = null,
    val apiAuthorized: Boolean = false,
    val legacyUnencrypted: Boolean = false,
    val decryptedWithArchivedKey: Boolean = false,
    val boundKind: String? = null,
    val contentIdentity: String? = null,
    val groupUnverified: Boolean = false
) {
    // Both checks require no content error, no archived-key decryption and PENDING status; for
    // example, a pending page whose contentError is set gives false.
    val canCancel: Boolean
        get() = contentError == null
            && !decryptedWithArchivedKey
            && status == PageStatus.PENDING
    // This is the same test as canCancel, so changing one without the other makes them disagree.
    val canRespond: Boolean
        get() = contentError == null
            && !decryptedWithArchivedKey
            && status == PageStatus.PENDING

    /** 按 from_id 判断这条记录是否由当前用户发出。 */
    fun isSent(mySafeId: String): Boolean = fromId == mySafeId
    // This is the strict negation of isSent, so there is no third state: every fromId other than
    // mySafeId counts as received.
    fun isReceived(mySafeId: String): Boolean = !isSent(mySafeId)

    /** 画板页：message_type 为 "board_snapshot" 或带有 board_session_id。 */
    val isBoardSnapshot: Boolean
        get() = messageType == "board_snapshot" || boardSessionId != null

    /** 通知投递：delivery == 1 或 message_type = "notification"。 */
    val isNotification: Boolean
        get() = delivery == 1 || messageType == "notification"

    companion object {
        /**
         * Numbers are read through Number, so a parser's Double or Long both work, and toInt
         * truncates, so 3.0 gives 3. Missing or wrongly typed keys fall back to defaults instead
         * of throwing. Boolean flags use == true, so the string "true" gives false.
         */
        fun fromJson(json: Map<String, Any?>): Page {
            // Because of erasure, the as? Map<String, Any> casts only check that the value is a
            // Map; its key and value types are not verified.
            val from = json["from"] as? Map<String, Any>
            val group = json["group"] as? Map<String, Any>
            val stats = json["stats"] as? Map<String, Any>
            // Nested values win over flat ones: from.safe_id beats from_id and group.id beats
            // group_id. response_msg is preferred, with resp_msg as a fallback.
            return Page(
                id = (json["id"] as? Number)?.toInt() ?: 0,
                type = (json["type"] as? Number)?.toInt() ?: 0,
                delivery = (json["delivery"] as? Number)?.toInt() ?: 0,
                fromId = from?.get("safe_id") as? String ?: json["from_id"] as? String ?: "",
                toId = pageBoundRecipient(json),
                groupId = normalizePageGroupId(group?.get("id"))
                    ?: normalizePageGroupId(json["group_id"]),
                msg = json["msg"] as? String,
                status = PageStatus.fromInt((json["status"] as? Number)?.toInt() ?: 0),
                expiresAt = (json["expires_at"] as? Number)?.toLong() ?: 0L,
                tsA = (json["ts_a"] as? Number)?.toLong() ?: 0L,
                responderId = json["responder_id"] as? String,
                responseMsg = json["response_msg"] as? String ?: json["resp_msg"] as? String,
                tsM = (json["ts_m"] as? Number)?.toLong(),
                currMemberId = json["curr_member_id"] as? String,
                currRound = (json["curr_round"] as? Number)?.toInt(),
                stats = PageStats.fromJson(stats),
                fromNickname = pagePayloadNickname(from, pageBoundSender(json)),
                groupName = group?.get("name") as? String,
                messageType = json["message_type"] as? String,
                boardSessionId = (json["board_session_id"] as? Number)?.toLong(),
                snapshotUrl = json["snapshot_url"] as? String,
                participantsCount = (json["participants_count"] as? Number)?.toInt(),
                strokeCount = (json["stroke_count"] as? Number)?.toInt(),
                contentError = json["local_content_error"] as? String,
                responseError = json["local_response_error"] as? String,
                reason = json["reason"] as? String,
                loc = PageLoc.fromMap(json["loc"]),
                apiAuthorized = json["local_api_authorized"] == true,
                legacyUnencrypted = json["local_unencrypted"] == true,
                decryptedWithArchivedKey = json["local_archived_key"] == true,
                boundKind = json["local_bound_kind"] as? String,
                contentIdentity = json["local_content_identity"] as? String,
                groupUnverified = json["local_group_unverified"] == true
            )
        }
    }
}

/*
 * Extracts ids and names from a page payload map. Top-level id keys win over a nested object's
 * safe_id, and a nickname is returned only when it belongs to the chosen id.
 */
/** Parses a positive group id from a number or a numeric string. */
fun normalizePageGroupId(value: Any?): Int? {
    // 3.9 truncates to 3, "12" parses to 12, and "12.0" gives null.
    val parsed = when (value) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }
    // Zero and negatives map to null, so both "0" and -5 yield null.
    return parsed?.takeIf { it > 0 }
}

/**
 * Recipient id from the top-level `to_id`, falling back to `to.safe_id`.
 * Returns null when neither is a non-empty string.
 */
fun pageBoundRecipient(json: Map<String, Any?>): String? {
    val top = (json["to_id"] as? String)?.takeIf { it.isNotEmpty() }
    // An empty to_id counts as absent, so the nested safe_id is tried next.
    if (top != null) return top
    @Suppress("UNCHECKED_CAST")
    val toObj = json["to"] as? Map<String, Any?>
    return (toObj?.get("safe_id") as? String)?.takeIf { it.isNotEmpty() }
}

/** Sender id from the top-level `from_id`, falling back to `from.safe_id`, else an empty string. */
fun pageBoundSender(json: Map<String, Any?>): String {
    val top = (json["from_id"] as? String)?.takeIf { it.isNotEmpty() }
    if (top != null) return top
    @Suppress("UNCHECKED_CAST")
    val fromObj = json["from"] as? Map<String, Any?>
    // Unlike the recipient lookup, an empty nested safe_id is returned as is, and a missing one
    // gives an empty string.
    return (fromObj?.get("safe_id") as? String) ?: ""
}

/**
 * Returns the payload's nickname only when its safe_id matches the bound id exactly;
 * otherwise, or when the nickname is blank, returns null.
 */
fun pagePayloadNickname(payload: Map<*, *>?, boundSafeId: String): String? {
    // The match is exact equality, so a numeric safe_id never equals the string id.
    if (payload == null || boundSafeId.isEmpty() || payload["safe_id"] != boundSafeId) return null
    return (payload["nickname"] as? String)?.takeIf { it.isNotBlank() }
}
