/*
 * Parses one recipient's response to a page from a loosely typed JSON map.
 */
package app.quabedex.models

data class PageResponse(
    val user: PageUser,
    val status: PageTargetStatus,
    val priority: Int = 0,
    val msg: String? = null,
    val responseError: String? = null,
    val tsM: Long? = null,
) {
    companion object {
        /**
         * Numbers are read through Number, so Int or Double values both convert; a missing user
         * becomes an empty map and an unknown status falls back to PENDING.
         */
        fun fromJson(json: Map<String, Any?>) = PageResponse(
            user = PageUser.fromJson(json["user"] as? Map<String, Any?> ?: emptyMap()),
            status = PageTargetStatus.fromInt((json["status"] as? Number)?.toInt() ?: 0),
            priority = (json["priority"] as? Number)?.toInt() ?: 0,
            msg = json["msg"] as? String,
            responseError = json["local_response_error"] as? String,
            tsM = (json["ts_m"] as? Number)?.toLong(),
        )
    }
}
