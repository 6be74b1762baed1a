/*
 * Decides retry timing for find-me calls and names the failure reasons of location pings.
 * findMeRetryDelayMs returns null whenever the caller should keep its own backoff.
 */
package app.quabedex.findme

import app.quabedex.services.ApiResult
import app.error.RetryAfterParser

// Retry after the server's try-later delay plus a margin, but only when that is
// sooner than the caller's own backoff.

internal fun findMeTryLaterMs(error: ApiResult.Error): Long? =
    RetryAfterParser.parse(error.code)?.waitMs

/**
 * Example with the 1000 ms margin: a try-later of 5000 and a backoff of 10000 give 6000. A backoff
 * of 4000 gives null, as does a backoff of 1000 or less, or an error without a try-later delay.
 */
internal fun findMeRetryDelayMs(error: ApiResult.Error, reliabilityBackoffMs: Long): Long? {
    val server = findMeTryLaterMs(error) ?: return null
    if (reliabilityBackoffMs <= FIND_ME_RETRY_MARGIN_MS) return null
    val delay = server + FIND_ME_RETRY_MARGIN_MS
    return delay.takeIf { it < reliabilityBackoffMs }
}

private const val FIND_ME_RETRY_MARGIN_MS = 1000L

/**
 * A timeout maps to no_response, and any other failure maps to request_failed.
 */
internal fun pingTimeoutReason(timedOut: Boolean) =
    if (timedOut) PING_REASON_NO_RESPONSE else PING_REASON_REQUEST_FAILED

internal const val PING_REASON_OWNER_CONSENT_REQUIRED = "owner_consent_required"
internal const val PING_REASON_OWNER_IDENTITY_UNAVAILABLE = "owner_identity_unavailable"
internal const val PING_REASON_OWNER_LOCATION_ERROR = "owner_location_error"
internal const val PING_REASON_NO_RESPONSE = "no_response"
internal const val PING_REASON_REQUEST_FAILED = "request_failed"

internal const val PING_REASON_PERMISSION_DENIED = "permission_denied"
internal const val PING_REASON_LOCATION_UNAVAILABLE = "location_unavailable"
internal const val PING_REASON_LOCATION_TIMEOUT = "location_timeout"
internal const val PING_REASON_OWNER_REPORT_FAILED = "owner_report_failed"

// A missing or blank reason falls back to no_response
internal fun resolvePingFailureReason(payload: Map<String, Any?>): String =
    payload.locStr("reason")?.takeIf { it.isNotBlank() } ?: PING_REASON_NO_RESPONSE
