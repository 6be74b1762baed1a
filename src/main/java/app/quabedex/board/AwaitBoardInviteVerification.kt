package app.quabedex.board

import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.verificationCancelDeclines
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.SendTicket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

/**
 * Waits for the verification prompt on an invite's sender [key] (verifyAndHandleIncoming). True once
 * it is confirmed; false when it is cancelled, which declines the board through [boundary] while the
 * same login is in and the invite still valid ([onCleanupFailure] gets a failed decline's code).
 */
internal suspend fun awaitBoardInviteVerification(
    key: IdentityPublicKey,
    sessionId: Long,
    boundary: BoardIncomingBoundary,
    isCurrent: () -> Boolean,
    onCleanupFailure: (String) -> Unit,
    stillValid: () -> Boolean,
): Boolean {
    try {
        CommunicationVerification.require(listOf(key), stillValid)
        return true
    } catch (e: CancellationException) {
        val auth = AuthMgr.session
        if (auth != null && currentCoroutineContext().isActive && verificationCancelDeclines(isCurrent(), stillValid())) {
            val result = boundary.decline(sessionId, null, SendTicket(auth, isCurrent))
            if (result is ApiResult.Error && result.code != "session_not_found") onCleanupFailure(result.code)
        }
        return false
    }
}
