/*
 * Turns PTT error codes into user-facing text and UiError values. Codes from join failures and
 * remote session ends are first normalized to local session-ended codes. pttSessionErrorText then
 * tries four sources in order and returns the first hit: a domain string resource, roster contract
 * text, a fixed English table passed through StringResolver, and finally ErrorMapper. pttUiError
 * wraps the chosen text together with its error class and an optional safe id. The string resource
 * path requires AppContextHolder.context to be set.
 */
@file:JvmName("PttErrorsKt")

package app.quabedex.ptt

import app.quabedex.R
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.SendErrorMapper
import app.quabedex.services.RosterContractErrors
import app.api.errors.AppContextHolder
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier
import app.api.errors.ErrorMapper
import app.error.ErrorSource
import app.api.errors.StringResolver
import app.api.errors.UiError

/** Classifies a PTT error code, by default with the shared classifier. */
fun pttErrorClass(code: String, classify: (String) -> ErrorClass = ErrorClassifier::kindOf): ErrorClass =
    classify(code)

/** PTT domain codes → string resource IDs; null when the code has no domain text. */
@androidx.annotation.StringRes
fun pttErrorTextRes(code: String): Int? = when (code) {
    "not_member" -> R.string.ptt_not_member
    "ptt_session_ended_key_changed" -> R.string.ptt_session_ended_key_changed
    "ptt_session_ended_no_author" -> R.string.ptt_session_ended_no_author
    "blocked", "blocked_by_user" -> R.string.ptt_blocked
    "contact_key_anomaly" -> R.string.contact_key_anomaly
    "ptt_session_ended_local_storage_unavailable" -> R.string.ptt_session_ended_local_storage_unavailable
    "not_invited" -> R.string.ptt_not_invited
    "ptt_rotation_expired" -> R.string.ptt_error_rotation_expired
    "mic_denied" -> R.string.mic_denied
    "ptt_session_ended_key_anomaly" -> R.string.ptt_session_ended_key_anomaly
    "not_friends" -> R.string.ptt_not_friends
    else -> null
}

/**
 * Only a next-session key change whose excluded reason is local storage becomes the storage-ended
 * code. Any other code or reason passes through unchanged, and null details never match.
 */
fun pttJoinErrorCode(code: String, details: Map<String, Any?>?): String =
    if (code == "ptt_key_changed_next_session" &&
        details?.get("key_excluded_reason") == "local_storage_unavailable"
    ) "ptt_session_ended_local_storage_unavailable" else code

/** Maps a remote session-end reason to the code surfaced locally; other reasons map to null. */
fun pttRemoteEndCode(reason: String?): String? = when (reason) {
    "key_anomaly" -> "ptt_session_ended_key_anomaly"
    "key_changed" -> "ptt_session_ended_key_changed"
    "key_rotation_no_author" -> "ptt_session_ended_no_author"
    "local_storage_unavailable" -> "ptt_session_ended_local_storage_unavailable"
    else -> null
}

/**
 * If a domain resource exists but no context is set, this throws. The English-table path instead
 * falls back to the raw text.
 */
fun pttSessionErrorText(code: String, subject: String? = null): String {
    pttErrorTextRes(code)?.let { res ->
        // Always formatted, so only the key anomaly text receives the subject.
        val args: Array<Any> = if (code == "contact_key_anomaly") arrayOf(subject ?: "") else emptyArray()
        val context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes 尚未初始化")
        return context.getString(res, *args)
    }

    // Roster text is looked up with no subject and an identity name function. A non-null result
    // returns its text at once.
    RosterContractErrors.describe(
        code = code,
        details = null,
        name = { it },
    )?.let { return it.text }

    // Only the codes listed here get English text that is run through StringResolver. Every other
    // code returns ErrorMapper's message directly, without resolution.
    val text = when (code) {
        "malformed", "parse_error", "invalid_response" -> "Server returned invalid data"
        "not_logged_in" -> "Not logged in"
        "cannot_ptt_self" -> "Cannot PTT yourself"
        "ptt_key_pending", "ptt_key_epoch_mismatch", "ptt_key_author_required" -> "PTT service is not ready"
        "audio_start_failed", "audio_runtime_failed", "audio_init_failed" -> "Audio failed to start"
        "timeout", "session_prepare_expired" -> "Request timed out"
        "network_error", "network" -> "Network error"
        "session_ended", "not_in_session", "session_not_found" -> "PTT session has ended"
        "ptt_full" -> "PTT is full"
        "e2ee_unavailable" -> "Secure communication is unavailable."
        "ptt_ws_required" -> "PTT service is not ready"
        else -> return ErrorMapper.messageForCode(code)
    }
    // Without a context the English text is shown as is.
    val context = AppContextHolder.context ?: return text
    return StringResolver.resolve(context, text)
}

fun pttStartErrorText(code: String, message: String? = null): String =
    pttUiError(code, message).text

fun pttUiError(code: String, message: String? = null, safeId: String? = null): UiError {
    // A supplied message replaces the catalog text only for codes Send names itself.
    val text = message?.takeIf {
        // A caller's message is used only when it is non-blank and differs from the code itself.
        // For example, message "timeout" with code "timeout" is ignored.
        SendErrorMapper.namedRes(code) != null && !it.isBlank() && it != code
    } ?: pttSessionErrorText(code, safeId?.let { CommunicationVerification.displayName(it) })

    // The safe_id detail is present only when safeId was given. The origin is always LOCAL.
    return UiError(
        code = code,
        cls = pttErrorClass(code),
        text = text,
        args = safeId?.let { mapOf("safe_id" to it) } ?: emptyMap(),
        origin = ErrorSource.LOCAL,
    )
}
