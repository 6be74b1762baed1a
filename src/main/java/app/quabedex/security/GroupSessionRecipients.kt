/*
 * Checks the server's session-prepare roster before it is used. Callers parse the omitted array
 * with entries, then hand it and the raw recipient list to resolve, which checks the proto and
 * defers to accept; any null refuses the whole response. The other functions sort failures, write
 * omissions back to the wire, and list who was left out.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult

/**
 * The pure acceptance rule for the server's effective session-prepare roster, so
 * it is unit-testable without contacts or a server. Only [LEGACY_PROTO] and
 * [BINDING_PROTO] are accepted. Any other proto, a missing proto, or a malformed
 * list is refused rather than guessed at.
 */
internal object GroupSessionRecipients {
    const val LEGACY_PROTO = 0L
    const val BINDING_PROTO = 2L

    /**
     * Only this exact code, together with a local storage omission, is reclassified by
     * storageOmissionError.
     */
    private const val OLD_SERVER_REJECTION = "invalid_param"

    data class Resolution(val recipients: List<String>, val bound: Boolean)

    /** Number of session-prepare retries. */
    const val SESSION_PREPARE_RETRIES = 1

    /** Machine codes a fresh roster read may recover from. */
    private val RETRY_CODES = setOf(
        "session_prepare_expired",
        "session_prepare_stale",
        "group_recipients_changed",
        "group_roster_conflict",
    )

    /**
     * The resolution for an accepted wire shape, or null when the response is not
     * one. [strictHonoured] selects the strict rule of [accept]; the result is
     * bound only for [BINDING_PROTO].
     */
    fun resolve(
        proto: Long?,
        candidates: List<String>,
        raw: List<*>?,
        self: String,
        omitted: List<RosterEntry>,
        strictHonoured: Boolean,
    ): Resolution? = when (proto) {
        // Both accepted protos share the same list rule, so a null from accept is passed through
        // as null, for example {a, b} against candidates {a, b, c}.
        LEGACY_PROTO, BINDING_PROTO -> accept(candidates, raw, self, omitted, strictHonoured)
            ?.let { Resolution(it, bound = proto == BINDING_PROTO) }
        else -> null
    }

    /** A code a fresh roster read may recover from. */
    fun retryable(code: String?): Boolean = code in RETRY_CODES

    /**
     * Classifies an `invalid_param` rejection as `e2ee_storage_unavailable` when
     * this device holds a `local_storage_unavailable` omission, or null when the
     * failure is not this case, in which case the code passes through untouched.
     */
    fun storageOmissionError(
        error: ApiResult.Error,
        omitted: List<RosterEntry>,
    ): ApiResult.Error? {
        val epochFloor = error.code == OLD_SERVER_REJECTION
        val sealLocked = omitted.any { it.reason == "local_storage_unavailable" }
        // Both conditions must hold; an invalid_param error without this device's storage
        // omission, or the omission under any other code, returns null and leaves the error as it
        // was.
        if (!epochFloor || !sealLocked) return null
        return ApiResult.Error("e2ee_storage_unavailable", "e2ee_storage_unavailable")
    }

    /** The wire form of an omission set: one map of safe id and reason per entry. */
    fun wire(omitted: List<RosterEntry>) = omitted.map { mapOf("safe_id" to it.safeId, "reason" to it.reason) }

    /**
     * matches needs the whole id to fit, so "ab/c" or a 33-character id is refused.
     */
    private val SAFE_ID = Regex("[A-Za-z0-9_-]{1,32}")

    // A null return refuses the WHOLE response: a good subset and a bad member
    // cannot disagree about which recipients the server approved.
    fun accept(
        candidates: List<String>,
        raw: List<*>?,
        self: String,
        omitted: List<RosterEntry>,
        strict: Boolean,
    ): List<String>? {
        val rawList = raw ?: return null
        // The return inside map leaves accept, so one non-String element refuses the list.
        val recipients = rawList.map { it as? String ?: return null }
        // Duplicates or a name outside the candidates refuse it, for example [a, a] or [a, x]
        // against candidates [a, b].
        if (recipients.toSet().size != recipients.size || !candidates.containsAll(recipients)) return null
        // A recipient the server itself omitted is a contradiction, not a subset.
        if (omitted.any { recipients.contains(it.safeId) }) return null
        return if (strict) {
            // Strict mode accepts a proper subset only if it still holds self and at least one
            // other member.
            if (!recipients.contains(self) || recipients.size < 2) return null
            recipients
        } else if (recipients.size == candidates.size) recipients
        else null
    }

    /**
     * The strict omitted shape entry by entry: an absent array is the empty case,
     * a present array holds nothing but complete pairs of a canonical safe id and
     * a non-empty reason. Null refuses the whole response.
     */
    fun entries(raw: Any?): List<RosterEntry>? {
        // A null field means no omissions; any other value that is not a list refuses the
        // response.
        val rawList = raw as? List<*> ?: return if (raw == null) emptyList() else null
        return rawList.map { item ->
            val record = item as? Map<*, *> ?: return null
            val id = (record["safe_id"] as? String)?.takeIf { SAFE_ID.matches(it) } ?: return null
            val reason = (record["reason"] as? String)?.takeIf { it.isNotEmpty() } ?: return null
            RosterEntry(id, reason)
        }
    }

    /**
     * The omitted, excluded and pending entries, the members without an identity
     * key, and then the remaining candidates with an empty reason, each safe id
     * once. Self and the owners that have a key are skipped.
     */
    fun notIncluded(
        candidates: List<String>,
        owners: List<String>,
        self: String,
        omitted: List<RosterEntry>,
        excluded: List<RosterEntry>,
        pending: List<RosterEntry>,
        missingKeys: List<String>,
    ): List<RosterEntry> {
        // Owners without a key are kept out of seen, so they can still be reported as
        // identity_key_missing.
        val seen = (owners - missingKeys.toSet()).toMutableSet()
        seen.add(self)
        val keyless = missingKeys.map { RosterEntry(it, "identity_key_missing") }
        val remaining = candidates.map { RosterEntry(it, "") }
        // seen.add is false for an id already present, so the first list wins: an id both omitted
        // and pending keeps its omitted reason.
        return (omitted + excluded + pending + keyless + remaining).filter { seen.add(it.safeId) }
    }
}
