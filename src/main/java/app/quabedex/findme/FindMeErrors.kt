/*
 * Turns find-me API errors into UI errors, display text and retry decisions, and checks that every
 * peer has a usable published key. Text comes first from a fixed string-resource table, then from
 * per-code English fallbacks that are translated when an app context exists, and last from the
 * shared error mapper. findMeDecisionError and findMeMapUiError both build their UiError through
 * findMeErrorClass and findMeErrorText, so a new code mostly needs entries in those lookup tables.
 * Resource-backed text needs AppContextHolder.context to be set before it is requested.
 */
package app.quabedex.findme

import app.quabedex.R
import app.quabedex.security.CommunicationVerification
import app.quabedex.services.ApiResult
import app.api.errors.AppContextHolder
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier
import app.api.errors.ErrorMapper
import app.api.errors.ErrorOrigin
import app.api.errors.StringResolver
import app.api.errors.UiError

/**
 * The classify and text parameters default to the production classifier and text builder, and
 * callers can pass fixed functions in their place.
 */
internal fun findMeDecisionError(
    requestId: Long,
    result: FindMeApi.DecisionResult,
    classify: (String) -> ErrorClass = ErrorClassifier::kindOf,
    text: (ApiResult.Error) -> String = ::findMeErrorText
): FindMeDecisionError? {
    // A result that is not Failed, or a failure that carries no error, yields null, so the caller
    // has nothing to show.
    val failed = result as? FindMeApi.DecisionResult.Failed ?: return null
    val error = failed.error ?: return null
    return FindMeDecisionError(
        requestId = requestId,
        error = UiError(
            code = error.code,
            cls = findMeErrorClass(error.code, classify),
            text = text(error),
            origin = ErrorOrigin.SERVER
        )
    )
}

internal fun findMeErrorClass(
    code: String,
    classify: (String) -> ErrorClass = ErrorClassifier::kindOf
): ErrorClass = classify(code)

/**
 * A code with a resource id throws when no context is set, while fallback codes fall back to
 * English text without one.
 */
internal fun findMeErrorText(error: ApiResult.Error): String = findMeErrorTextRes(error.code)
    ?.let { textRes ->
        val safeId = error.payload?.get("safe_id") as? String
        // Only this resource takes a format argument: the verified display name for the payload's
        // safe_id, or an empty string when safe_id is absent or not a string.
        if (error.code == "contact_key_anomaly") {
            val name = safeId?.let { CommunicationVerification.displayName(it) }.orEmpty()
            val context = AppContextHolder.context
                ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
            context.getString(textRes, name)
        } else {
            val context = AppContextHolder.context
                ?: throw IllegalStateException("StringRes \u5c1a\u672a\u521d\u59cb\u5316")
            context.getString(textRes)
        }
    }
    // Fallback texts are translated when a context is available, else the English text is used.
    ?: when (error.code) {
        "user_unavailable" -> AppContextHolder.context?.let { StringResolver.resolve(it, "User unavailable") }
            ?: "User unavailable"
        "recipient_key_missing" -> error.message
        "secure_store_unavailable" -> AppContextHolder.context
            ?.let { StringResolver.resolve(it, "Secure communication is unavailable.") }
            ?: "Secure communication is unavailable."
        "location_proto_required" -> AppContextHolder.context
            ?.let { StringResolver.resolve(it, "Both people must update Yino to request the current location.") }
            ?: "Both people must update Yino to request the current location."
        "loc_ws_required" -> AppContextHolder.context?.let { StringResolver.resolve(it, "Connection not ready") }
            ?: "Connection not ready"
        "malformed" -> AppContextHolder.context?.let { StringResolver.resolve(it, "Server returned invalid data") }
            ?: "Server returned invalid data"
        "location_request_conflict",
        "request_cancelled",
        "request_not_found",
        "invalid_request_id" -> AppContextHolder.context
            ?.let { StringResolver.resolve(it, "Request no longer available") }
            ?: "Request no longer available"
        else -> ErrorMapper.messageFor(error)
    }

/**
 * Any unlisted code returns null, which sends findMeErrorText to its fallback branch; both block
 * codes share one string.
 */
internal fun findMeErrorTextRes(code: String): Int? = when (code) {
    "contact_key_anomaly" -> R.string.findme_contact_key_anomaly
    "findme_members_changed" -> R.string.findme_members_changed
    "blocked", "blocked_by_user" -> R.string.user_blocked
    "not_friends" -> R.string.not_in_friend_list
    "cannot_watch_self" -> R.string.error_cannot_ping_self
    "not_member" -> R.string.moment_not_member
    "user_not_found" -> R.string.user_not_found
    else -> null
}

/**
 * Missing keys take priority over anomalies: with ids [a, b], published {a} and anomalous {a}, the
 * result is Missing([b]), and the anomaly on a is reported only once b is published.
 */
internal fun findMeKeyGap(ids: List<String>, published: Set<String>, anomalous: Set<String>): FindMeKeyGap {
    // Keeps the order and duplicates of ids, so a peer listed twice appears twice.
    val missing = ids.filterNot(published::contains)
    if (missing.isNotEmpty()) return FindMeKeyGap.Missing(missing)
    val anomaly = ids.filter(anomalous::contains)
    if (anomaly.isNotEmpty()) return FindMeKeyGap.Anomaly(anomaly)
    return FindMeKeyGap.Ready
}

/**
 * The payload's safe_id goes into params only when it is a string; otherwise params is empty.
 */
internal fun findMeMapUiError(error: ApiResult.Error): UiError {
    // These three codes are tagged LOCAL and every other code is tagged SERVER.
    val local = error.code == "recipient_key_missing" ||
        error.code == "contact_key_anomaly" ||
        error.code == "findme_members_changed"
    return UiError(
        code = error.code,
        cls = findMeErrorClass(error.code),
        text = findMeErrorText(error),
        args = (error.payload?.get("safe_id") as? String)?.let { mapOf("safe_id" to it) } ?: emptyMap(),
        origin = if (local) ErrorOrigin.LOCAL else ErrorOrigin.SERVER
    )
}

/**
 * Peer-relationship failures are terminal and keep their code, request or capability failures are
 * terminal without a code, and any other code retries after the delay from retryDelay, or waits
 * when that returns null.
 */
internal fun findMePingErrorAction(
    error: ApiResult.Error,
    retryAfterSeconds: Long,
    retryDelay: (ApiResult.Error, Long) -> Long? = ::findMeRetryDelayMs
): FindMePingErrorAction = when (error.code) {
    "user_not_found",
    "blocked",
    "blocked_by_user",
    "cannot_watch_self",
    "not_friends" -> FindMePingErrorAction.Terminal(error.code)
    "request_not_found",
    "invalid_request_id",
    "location_proto_required",
    "location_request_conflict",
    "secure_store_unavailable",
    "user_unavailable" -> FindMePingErrorAction.Terminal(null)
    else -> retryDelay(error, retryAfterSeconds)?.let(FindMePingErrorAction::Retry)
        ?: FindMePingErrorAction.Wait
}
