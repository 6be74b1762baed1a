package app.quabedex.models

import app.quabedex.security.IdentityPublicKey

import com.google.gson.annotations.SerializedName

data class Contact(
    @SerializedName("safe_id") val safeId: String,
    val nickname: String,
    val remark: String? = null,
    /** Server-saved confirmed identity key (null when absent). */
    val identityKey: IdentityPublicKey? = null,
    /** Saved contact-page quick settings. */
    val pageSettings: PageQuickSettings = PageQuickSettings(),
    /** Timestamp from `ts_m`; 0 when absent. */
    val tsm: Long = 0L,
) {
    /**
     * A blank remark counts as absent. For example, remark "  " with nickname "Ann" shows "Ann".
     */
    val displayName: String
        get() = remark?.takeIf { it.isNotBlank() } ?: nickname

    /** Uppercase first character of the nickname, else of the safe id, else "?". */
    val displayInitial: String
        get() = nickname.takeIf { it.isNotBlank() }?.first()?.uppercase() ?: safeId.firstOrNull()?.uppercase() ?: "?"

    /** Whether a GPS location is included, derived from the saved quick settings. */
    val includeLocation: Boolean
        get() = pageSettings.includeLocation

    /** Recommended quick reasons, derived from the saved quick settings. */
    val quickReasons: List<String>
        get() = pageSettings.reasons

    companion object {
        /** Parse from a map whose keys are snake_case names. */
        fun fromJson(json: Map<String, Any?>): Contact {
            // Missing or non-string values become empty strings rather than failing the parse, so
            // a Contact may carry an empty safeId.
            val safeId = json["safe_id"] as? String ?: ""
            // An identity key is built only when key_bundle is a non-empty string. The other key
            // fields are passed through unchecked, and their validity is left to
            // IdentityPublicKey.fromMap.
            val identityKey =
                (json["key_bundle"] as? String)
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { bundle ->
                        IdentityPublicKey.fromMap(
                            mapOf(
                                "safe_id" to (json["safe_id"] as? String ?: ""),
                                "sign_pk" to json["sign_pk"],
                                "enc_pk" to json["enc_pk"],
                                "bundle" to bundle,
                                "key_version" to json["key_version"],
                                "updated_at" to json["key_updated_at"],
                            ),
                        )
                    }
            return Contact(
                safeId = safeId,
                nickname = json["nickname"] as? String ?: "",
                remark = json["remark"] as? String,
                identityKey = identityKey,
                pageSettings = PageQuickSettings.fromJson(json),
                tsm = (json["ts_m"] as? Number)?.toLong() ?: 0L,
            )
        }
    }
}
