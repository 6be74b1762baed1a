/*
 * Extracts ids and names from a page payload map. Top-level id keys win over a nested object's
 * safe_id, and a nickname is returned only when it belongs to the chosen id.
 */
package app.quabedex.models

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
