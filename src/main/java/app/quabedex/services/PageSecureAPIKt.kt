/*
 * Reads a page row's sender and recipient ids, which can appear as flat from_id/to_id strings or
 * as safe_id inside nested from/to maps, and throws when both forms are present and disagree.
 * pageSenderBound writes one given sender id into both forms, and incomingPageUnexpired compares
 * expires_at against a clock.
 */
package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException

fun pageSenderOf(row: Map<String?, Any?>): String? {
    val legacy = row["from_id"] as? String
    val nested = (row["from"] as? Map<*, *>)?.get("safe_id") as? String
    // If only one form is present, that form is returned; if neither is, the result is null.
    if (legacy != null && nested != null && legacy != nested) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    return legacy ?: nested
}

/**
 * The mismatch exception becomes null here, so a row with conflicting senders reads as having no
 * author.
 */
fun pageRowAuthor(row: Map<String?, Any?>): String? = try {
    pageSenderOf(row)
} catch (_: E2EEEnvelopeException) {
    null
}

@Throws(E2EEEnvelopeException::class)
fun pageRecipientOf(row: Map<String?, Any?>): String {
    // Missing or non-string values become empty, so an empty id counts as absent: to_id empty with
    // to.safe_id "b" returns "b".
    val legacy = row["to_id"] as? String ?: ""
    val nested = (row["to"] as? Map<*, *>)?.get("safe_id") as? String ?: ""
    if (legacy.isNotEmpty() && nested.isNotEmpty() && legacy != nested) {
        throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    return legacy.ifEmpty { nested }
}

fun pageSenderBound(
    row: Map<String?, Any?>,
    authoritativeFromId: String?,
): Map<String?, Any?> = if (authoritativeFromId == null) {
    row
} else {
    buildMap<String?, Any?> {
        putAll(row)
        put("from_id", authoritativeFromId)
        val nested = row["from"]
        // Nested keys are turned into strings and safe_id is replaced; a "from" value that is not
        // a map stays as copied from the row.
        if (nested is Map<*, *>) {
            put(
                "from",
                nested.entries.associate { (key, value) -> key.toString() to value } +
                    ("safe_id" to authoritativeFromId),
            )
        }
    }
}

const val PAGE_TYPE_DIRECT: Long = 0

fun incomingPageUnexpired(
    row: Map<String?, Any?>,
    clock: PageExpiryClock = PageExpiryClock.shared,
): Boolean {
    // A missing or non-numeric expires_at, or a null clock reading, counts as unexpired.
    val expiresAt = (row["expires_at"] as? Number)?.toLong() ?: return true
    val now = clock.nowSeconds() ?: return true
    // The comparison is strict, so expiresAt equal to now counts as expired.
    return expiresAt > now
}

fun pageReplyRecipient(decoded: Map<String?, Any?>): String? =
    pageRowAuthor(decoded)?.ifBlank { null }

const val PAGE_READ_RETIRED = "request_cancelled"
