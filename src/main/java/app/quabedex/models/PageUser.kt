package app.quabedex.models

/** Minimal user info attached to a page response. */
data class PageUser(
    val safeId: String,
    val nickname: String = "",
) {
    companion object {
        /**
         * Absent or non-string fields become empty strings, so safeId may be empty.
         */
        fun fromJson(json: Map<String, Any?>) = PageUser(
            safeId = json["safe_id"] as? String ?: "",
            nickname = json["nickname"] as? String ?: "",
        )
    }
}
