/*
 * Builds an immutable page record from a decoded JSON map. fromJson takes sender and recipient ids
 * from pageBoundSender and pageBoundRecipient, and attaches a nickname only when the nested
 * object's safe_id equals that id. Missing numeric fields default to zero and optional strings to
 * null. Keys prefixed with local_ become flags.
 */
package app.quabedex.models

data class PageDetail(
    val id: Int,
    val type: Int,
    val delivery: Int,
    val from: PageUser,
    val to: PageUser? = null,
    val group: PageGroup? = null,
    val msg: String? = null,
    val status: PageStatus,
    val expiresAt: Long,
    val tsA: Long,
    val respMsg: String? = null,
    val responseError: String? = null,
    val tsM: Long? = null,
    val responses: List<PageResponse>? = null,
    val reason: String? = null,
    val loc: PageLoc? = null,
    val apiAuthorized: Boolean = false,
    val legacyUnencrypted: Boolean = false,
    val decryptedWithArchivedKey: Boolean = false,
    val groupUnverified: Boolean = false,
    /** Set when the payload carries a `local_bound_kind` string. */
    val verifiedEnvelope: Boolean = false,
) {
    /**
     * Compares the raw integer kept by fromJson, so any delivery code other than NOTIFICATION's
     * value yields false.
     */
    val isNotification: Boolean get() = delivery == PageDelivery.NOTIFICATION.value

    companion object {
        /**
         * Scalar reads use as?, so a mistyped scalar is treated like a missing key and falls back
         * to its default.
         */
        fun fromJson(json: Map<String, Any?>): PageDetail {
            @Suppress("UNCHECKED_CAST")
            val fromMap = json["from"] as? Map<String, Any?>
            @Suppress("UNCHECKED_CAST")
            val groupMap = json["group"] as? Map<String, Any?>
            @Suppress("UNCHECKED_CAST")
            val responsesArray = json["responses"] as? List<Map<String, Any?>>
            // May be an empty string, in which case the from nickname is always null because
            // pagePayloadNickname rejects empty ids.
            val sender = pageBoundSender(json)

            return PageDetail(
                id = (json["id"] as? Number)?.toInt() ?: 0,
                type = (json["type"] as? Number)?.toInt() ?: 0,
                delivery = (json["delivery"] as? Number)?.toInt() ?: 0,
                from = PageUser(sender, pagePayloadNickname(fromMap, sender) ?: ""),
                to = pageBoundRecipient(json)?.let { rid -> PageUser(rid, pagePayloadNickname(json["to"] as? Map<*, *>, rid) ?: "") },
                group = groupMap?.let { PageGroup.fromJson(it) },
                msg = json["msg"] as? String,
                status = PageStatus.fromInt((json["status"] as? Number)?.toInt() ?: 0),
                expiresAt = (json["expires_at"] as? Number)?.toLong() ?: 0,
                tsA = (json["ts_a"] as? Number)?.toLong() ?: 0,
                respMsg = json["resp_msg"] as? String,
                responseError = json["local_response_error"] as? String,
                tsM = (json["ts_m"] as? Number)?.toLong(),
                responses = responsesArray?.map { PageResponse.fromJson(it) },
                reason = json["reason"] as? String,
                loc = PageLoc.fromMap(json["loc"]),
                apiAuthorized = json["local_api_authorized"] == true,
                legacyUnencrypted = json["local_unencrypted"] == true,
                decryptedWithArchivedKey = json["local_archived_key"] == true,
                groupUnverified = json["local_group_unverified"] == true,
                verifiedEnvelope  = json["local_bound_kind"] is String,
            )
        }
    }
}
