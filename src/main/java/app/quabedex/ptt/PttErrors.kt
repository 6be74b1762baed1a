/*
 * Turns PTT error codes into display text and a UiError. pttUiError is the main entry point: it
 * uses the server's message only under narrow conditions, and otherwise calls pttSessionErrorText.
 * pttSessionErrorText tries its sources in order: the resource table in pttErrorTextRes, then
 * RosterContractErrors, then a fixed list of English phrases, and finally ErrorMapper.
 * pttRemoteEndCode turns a remote end reason into one of the ptt_session_ended codes, which the
 * resource table resolves. Resource-backed codes need StringResources.appContext to be set before
 * they are formatted.
 */
package app.quabedex.ptt

import app.quabedex.R
import app.quabedex.board.ApiLogger
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.SendErrorMapper
import app.quabedex.services.RosterContractErrors
import app.error.ErrorClass
import app.error.ErrorCodeMapper
import app.error.ErrorMapper
import app.error.ErrorSource
import app.quabedex.utils.LocalizedText
import app.error.StringResources
import app.error.UiError

/**
 * PTT 對講錯誤 → UI 顯示值 / 分類（純映射）。
 * - [pttUiError] 直接使用 [SendErrorMapper.namedRes] 判斷是否採用 server 給的文字。
 */

internal fun pttErrorClass(
    code: String,
    classify: (String) -> ErrorClass = ErrorCodeMapper::cls,
): ErrorClass = classify(code)

/** 錯誤 code → 字串資源 id；無對應時回 null。 */
internal fun pttErrorTextRes(code: String): Int? = when (code) {
    "mic_denied" -> R.string.ptt_mic_permission_denied
    "ptt_rotation_expired" -> R.string.ptt_key_rotation_incomplete_refresh_required
    "ptt_session_ended_no_author" -> R.string.ptt_session_ended_no_author
    "ptt_session_ended_key_anomaly" -> R.string.ptt_session_ended_key_anomaly
    "ptt_session_ended_key_changed" -> R.string.ptt_session_ended_key_changed
    "contact_key_anomaly" -> R.string.ptt_contact_key_anomaly
    "not_friends" -> R.string.contract_not_friends
    "not_invited" -> R.string.contract_not_invited
    "not_member" -> R.string.contract_not_member
    "blocked", "blocked_by_user" -> R.string.contract_blocked
    // 其餘 code 由 pttSessionErrorText 的後續分支處理。
    else -> null
}

/** session end reason → public error code。 */
internal fun pttRemoteEndCode(reason: String?): String? = when (reason) {
    "key_rotation_no_author" -> "ptt_session_ended_no_author"
    "key_anomaly" -> "ptt_session_ended_key_anomaly"
    "key_changed" -> "ptt_session_ended_key_changed"
    else -> null
}

/** PTT 公開 code → 本地化錯誤文字；未知 code 交 [ErrorMapper] 產生。 */
internal fun pttSessionErrorText(
    code: String,
    publicSafeMessage: String? = null,
): String {
    // The resource table wins over every later branch, so "not_friends" is resolved here before
    // RosterContractErrors sees it.
    pttErrorTextRes(code)?.let { res ->
        val args: Array<Any> = if (code == "contact_key_anomaly") {
            // Only contact_key_anomaly gets a format argument, and a null message becomes an empty
            // string. pttUiError fills this slot with the safeId display name, not with the server
            // text.
            arrayOf(publicSafeMessage ?: "")
        } else {
            emptyArray()
        }
        // Unlike the fallback branches below, a missing context here throws instead of returning
        // English text.
        val context = StringResources.appContext ?: throw IllegalStateException("StringRes 尚未初始化")
        return context.getString(res, *args)
    }
    // A non-null description returns its text. Otherwise each fixed code is localized when a
    // context exists, or returned as the English literal. Any remaining code falls through to
    // ErrorMapper.createInfo.
    RosterContractErrors.describe(code, null) { it }?.let { return it.text }
    // 尚未取得 context 時直接回英文原文。
    return when (code) {
        "not_logged_in" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Not logged in") } ?: "Not logged in"
        "session_not_found", "session_ended", "not_in_session" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "PTT session has ended") }
                ?: "PTT session has ended"
        "malformed", "parse_error", "invalid_response" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Server returned invalid data") }
                ?: "Server returned invalid data"
        "network", "network_error" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Network error") } ?: "Network error"
        "timeout", "session_prepare_expired" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Request timed out") }
                ?: "Request timed out"
        "e2ee_unavailable" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Secure communication is unavailable.") }
                ?: "Secure communication is unavailable."
        "ptt_full" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "PTT is full") } ?: "PTT is full"
        "cannot_ptt_self" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Cannot PTT yourself") }
                ?: "Cannot PTT yourself"
        "ptt_key_pending", "ptt_key_epoch_mismatch", "ptt_key_author_required", "ptt_ws_required" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "PTT service is not ready") }
                ?: "PTT service is not ready"
        "audio_start_failed", "audio_runtime_failed", "audio_init_failed" ->
            StringResources.appContext?.let { LocalizedText.localize(it, "Audio failed to start") }
                ?: "Audio failed to start"
        else -> ErrorMapper.createInfo(6, code).text
    }
}

/** 啟動錯誤 code → 顯示文字（取 [pttUiError] 的 text）。 */
internal fun pttStartErrorText(code: String, publicSafeMessage: String? = null): String =
    pttUiError(code, publicSafeMessage).text

/**
 * PTT 錯誤以 [UiError] 輸出。
 *
 * code 有具名資源、且 server 文字非空白又不等於 code 時採用 server 文字，否則改用 [pttSessionErrorText]；
 * 有 safeId 時放進 args 的 "safe_id"。
 */
internal fun pttUiError(
    code: String,
    publicSafeMessage: String? = null,
    safeId: String? = null,
): UiError {
    // The server text is used only if namedRes gives a resource for the code and the text is
    // non-blank and differs from the code. For example, if namedRes("ptt_full") is non-null, a
    // message of "Room full" is shown as is, while a message of "ptt_full" or "  " falls back.
    val text = if (publicSafeMessage != null && SendErrorMapper.namedRes(code) != null &&
        !publicSafeMessage.isBlank() && publicSafeMessage != code) {
        publicSafeMessage
    } else {
        // The server message is dropped on this path. The only argument passed on is safeId's
        // display name, which is used just by contact_key_anomaly.
        pttSessionErrorText(code, safeId?.let(CommunicationVerification::displayName))
    }
    // The args map holds the raw safeId rather than its display name. The origin stays LOCAL even
    // when the text came from the server.
    return UiError(
        code = code,
        text = text,
        errorClass = pttErrorClass(code),
        args = safeId?.let { ApiLogger.singletonMap("safe_id", it) } ?: emptyMap(),
        origin = ErrorSource.LOCAL,
    )
}
