/*
 * Reads and rewrites the sender and recipient of page rows. Each ID can sit at the top level as
 * from_id or to_id and also inside a nested from or to map. The readers reject rows whose two IDs
 * disagree with an invalid_e2ee_envelope error, and the binders write both places so they agree.
 * Also decides whether an incoming row has expired.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException

const val PAGE_TYPE_DIRECT = 0L
const val PAGE_READ_RETIRED = "request_cancelled"

/// Copies a nested participant map with string keys; when it names another
/// safe ID, the nickname is dropped and the safe ID is replaced.
private fun _nestedBound(map: Map<*, *>, safeId: String): Map<String, Any?> {
    val stringKeyed = LinkedHashMap<String, Any?>()
    for (entry in map.entries){
        stringKeyed.put(entry.key.toString(), entry.value)
    }

    // An already matching nested map is kept whole, nickname included. For example, safe_id "a"
    // bound to "b" loses its nickname and becomes "b".
    if ((map.get("safe_id") == safeId)) {
        return stringKeyed
    } else {
        return (stringKeyed - "nickname") + mapOf("safe_id" to safeId)
    }
}

@Throws(E2EEEnvelopeException::class)
private fun _recipientText(o: Any?): String {
    // A missing ID reads as empty, so only a non-string value is rejected.
    if (o == null) {
        return ""
    } else if (o is String) {
        return o
    } else {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
}

/// A row without an expiry or without a known clock time counts as unexpired.
fun incomingPageUnexpired(row: Map<String, Any?>, clock: PageExpiryClock = PageExpiryClock.shared): Boolean {
    // A non-numeric expires_at counts as missing. For example, expires_at 100 with now 100 counts
    // as expired, because the check is strict.
    val expiresAt = (row["expires_at"] as? Number)?.toLong() ?: return true
    val now = clock.nowSeconds() ?: return true
    return expiresAt > now
}

/// Binds the row to the given recipient, both at the top level and in the nested "to" map.
fun pageRecipientBound(row: Map<String, Any?>, recipient: String): Map<String, Any?> {
    // An empty recipient leaves the row unchanged rather than clearing its IDs.
    if (recipient.isEmpty()) {
        return row
    }
    val map = row.toMutableMap()
    map["to_id"] = recipient
    val nested = row["to"] as? Map<*, *>
    if (nested != null) {
        map["to"] = _nestedBound(nested, recipient)
    }
    return map
}

/// Returns the row's recipient; the top-level and nested IDs must agree when both are set.
@Throws(E2EEEnvelopeException::class)
fun pageRecipientOf(row: Map<String, Any?>): String {
    val direct = _recipientText(row["to_id"])
    val nested = when (val to = row["to"]) {
        null -> ""
        is Map<*, *> -> _recipientText(to["safe_id"])
        else -> throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    // Empty IDs never conflict. For example, to_id "a" with a nested safe_id "" returns "a".
    if (direct.isNotEmpty() && nested.isNotEmpty() && direct != nested) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    return if (direct.isEmpty()) nested else direct
}

fun pageReplyRecipient(decoded: Map<String, Any?>): String? {
    val author = pageRowAuthor(decoded)
    // Blank authors are discarded too, so callers get null for anything unusable as a reply
    // target.
    return if (author != null && !author.isBlank()) author else null
}

/// Like [pageSenderOf], but yields null for a row with conflicting sender IDs.
fun pageRowAuthor(row: Map<String, Any?>): String? {
    return try {
        pageSenderOf(row)
    } catch (e: E2EEEnvelopeException) {
        null
    }
}

/// Binds the row to the given sender, both at the top level and in the nested "from" map.
fun pageSenderBound(row: Map<String, Any?>, sender: String?): Map<String, Any?> {
    // Unlike the recipient binder, an empty sender string is still written.
    if (sender == null) {
        return row
    }
    val map = row.toMutableMap()
    map["from_id"] = sender
    val nested = row["from"] as? Map<*, *>
    if (nested != null) {
        map["from"] = _nestedBound(nested, sender)
    }
    return map
}

/// Returns the row's sender; the top-level and nested IDs must agree when both are set.
fun pageSenderOf(row: Map<String, Any?>): String? {
    // Non-string IDs are ignored here rather than rejected, unlike in pageRecipientOf.
    val direct = row["from_id"] as? String
    val nested = (row["from"] as? Map<*, *>)?.get("safe_id") as? String
    if (direct != null && nested != null && direct != nested) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    return direct ?: nested
}
