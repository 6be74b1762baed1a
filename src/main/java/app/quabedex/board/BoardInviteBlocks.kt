/*
 * Turns the outcome of installing an incoming session key, or the state of the local identity key,
 * into a `BoardInviteDecision`. The decision says whether to present the invite, drop it or retry.
 * Unreadable invites are still presented, but with an `IncomingInviteBlock` whose reason code
 * later drives the blocked card. Overloaded `boardUiError` helpers turn server error codes and API
 * errors into `UiError` values with board-specific text.
 */
package app.quabedex.board

import app.quabedex.R
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.SendErrorMapper
import app.quabedex.services.ApiResult
import app.quabedex.services.IncomingInviteBlock
import app.quabedex.services.OwnKeyInviteDecision
import app.quabedex.services.UnreadableKind
import app.quabedex.services.UnreadableReason
import app.quabedex.services.ownKeyInviteDecision
import app.api.errors.AppContextHolder
import app.api.errors.ErrorClass
import app.api.errors.ErrorClassifier
import app.api.errors.ErrorMapper
import app.api.errors.ErrorOrigin
import app.api.errors.UiError

/**
 * One code has its own string resource; every other code gets its text from
 * `ErrorMapper.uiErrorForCode`.
 */
private fun boardErrorText(code: String): String {
    if (code == "contact_key_anomaly") {
        val args = arrayOf<Any>()
        // Throws if no application context has been stored in `AppContextHolder` yet.
        val context = AppContextHolder.context
            ?: throw IllegalStateException("StringRes 尚未初始化")
        return context.getString(R.string.board_e2ee_contact_key_anomaly, *args)
    }
    return ErrorMapper.uiErrorForCode(2, code).text
}

/**
 * Only INSTALLED presents a readable invite, keeping the `keyChanged` flag from the install.
 * UNAVAILABLE asks for a retry. The other results present the call with a block whose reason kind
 * and code describe the failure.
 */
internal fun boardInviteDecision(
    call: BoardIncomingCall,
    install: BoardApi.IncomingKeyInstall,
): BoardInviteDecision = when (install.result) {
    BoardApi.IncomingSessionKeyResult.INSTALLED ->
        BoardInviteDecision.Present(call.copy(keyChanged = install.keyChanged))
    BoardApi.IncomingSessionKeyResult.UNAVAILABLE -> BoardInviteDecision.Retry
    BoardApi.IncomingSessionKeyResult.ANOMALY ->
        BoardInviteDecision.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.ANOMALY, "contact_key_anomaly"),
                ),
            ),
        )
    BoardApi.IncomingSessionKeyResult.KEY_UNVERIFIED ->
        BoardInviteDecision.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(UnreadableKind.VERIFY, "key_unverified"),
                ),
            ),
        )
    // An invalid envelope from a blank sender id is dropped. With a non-blank id it is shown as
    // blocked.
    BoardApi.IncomingSessionKeyResult.INVALID ->
        if (call.fromSafeId.isBlank()) {
            BoardInviteDecision.Drop
        } else {
            BoardInviteDecision.Present(
                call.copy(
                    block = IncomingInviteBlock(
                        UnreadableReason(UnreadableKind.INVALID, "invalid_e2ee_envelope"),
                    ),
                ),
            )
        }
    // For example, storage code "e2ee_storage_full" gives kind INVALID. Any other code, say "x",
    // gives RETRY, and in both cases the code itself is kept as the reason code.
    BoardApi.IncomingSessionKeyResult.STORAGE ->
        BoardInviteDecision.Present(
            call.copy(
                block = IncomingInviteBlock(
                    UnreadableReason(
                        if (install.storageCode == "e2ee_storage_full") UnreadableKind.INVALID else UnreadableKind.RETRY,
                        install.storageCode,
                    ),
                ),
            ),
        )
}

/**
 * Maps the shared `ownKeyInviteDecision` result onto board decisions one to one. `cls` defaults to
 * `ErrorClassifier::cls` and can be swapped by the caller.
 */
internal fun boardOwnKeyDecision(
    call: BoardIncomingCall,
    state: IdentityKeyState,
    cls: (String) -> ErrorClass = ErrorClassifier::cls,
): BoardInviteDecision = when (val decision = ownKeyInviteDecision(state, cls)) {
    is OwnKeyInviteDecision.Block ->
        BoardInviteDecision.Present(call.copy(block = IncomingInviteBlock(decision.reason)))
    OwnKeyInviteDecision.Drop -> BoardInviteDecision.Drop
    OwnKeyInviteDecision.Retry -> BoardInviteDecision.Retry
}

/**
 * Class and text both come from the same code, and the error is always marked as
 * server-originated.
 */
internal fun boardUiError(
    code: String,
    cls: (String) -> ErrorClass = ErrorClassifier::cls,
    text: (String) -> String = ::boardErrorText,
): UiError = UiError(code, cls(code), text(code), origin = ErrorOrigin.SERVER)

/**
 * Checked in order. A code with a named send-error resource is used only when the message differs
 * from the code; if the message equals the code, the error falls through to the later branches.
 */
internal fun boardUiError(error: ApiResult.Error): UiError =
    if (SendErrorMapper.namedRes(error.code) != null && error.message != error.code) {
        SendErrorMapper.uiError(error)
    } else if (error.code == "board_key_changed_next_session") {
        ErrorMapper.uiErrorFor(error)
    } else {
        boardUiError(error.code)
    }

/**
 * A non-null `excludedReason` becomes a one-entry details map under "key_excluded_reason";
 * otherwise the details are null.
 */
internal fun boardUiError(error: BoardApiError): UiError =
    boardUiError(
        ApiResult.Error(
            error.code,
            error.message,
            error.excludedReason?.let { mapOf("key_excluded_reason" to it) },
        ),
    )
