/*
 * Verifies the sender of an incoming board invite, and delivers the payload only if verification
 * passes and the same login is still active. A handled invite is then recorded as an active
 * session and acknowledged. On every exit the coroutine removes its own entry from
 * verificationTasks, leaving any newer task for that session alone.
 */
package app.quabedex.board

import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.InviteDeliveryResult
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext

/**
 * 后台验证 Board 邀请来源；验证通过且登录状态未变时再处理邀请。
 */
internal suspend fun verifyAndHandleIncoming(
    payload: Map<String, Any?>,
    incoming: BoardIncomingCall,
    key: IdentityPublicKey,
    boundary: BoardIncomingBoundary,
    auth: AuthSession,
    environment: LoginTicket
) {
    val sessionId = incoming.sessionId
    try {
        CommunicationVerification.rememberName(incoming.fromSafeId, incoming.fromNickname)
        // Each call rechecks login state, so verification can stop early after a logout or
        // environment switch.
        val isCurrent = { isSessionCurrent(auth, environment) }
        if (
            !awaitBoardInviteVerification(
                key,
                incoming.sessionId,
                boundary,
                isCurrent,
                { code -> logCleanupFailure(code) },
                { isIncomingStillValid(isCurrent, incoming) }
            )
        ) return
        // Rechecked after the suspending verification, since login may have changed while it
        // waited.
        if (!isSessionCurrent(auth, environment)) return

        // Only a HANDLED result is tracked and acknowledged; other results end here.
        if (BoardSessionMgr.handleIncomingPayload(payload) == InviteDeliveryResult.HANDLED) {
            BoardSessionMgr.upsertActiveSession(payload)
            BoardSessionMgr.acknowledge(payload)
        }
    } finally {
        // 只移除当前协程自己的验证任务。
        if (BoardSessionMgr.verificationTasks[sessionId] === currentCoroutineContext()[Job]) {
            BoardSessionMgr.verificationTasks.remove(sessionId)
        }
    }
}

private fun isSessionCurrent(expectedSession: AuthSession, expectedEnv: LoginTicket): Boolean =
    AuthMgr.session === expectedSession && AuthMgr.isLoginCurrent(expectedEnv)

/**
 * False once login changes, the session has ended, or its invite guard is closed.
 */
private fun isIncomingStillValid(
    isCurrent: () -> Boolean,
    incoming: BoardIncomingCall
): Boolean = isCurrent() &&
    incoming.sessionId !in BoardSessionMgr.endedSessions &&
    !BoardSessionMgr.inviteGuard.isClosed(incoming.sessionId)

private fun logCleanupFailure(code: String) {
    Logger.warning("Declined verification cleanup failed code=$code", "BoardSessionMgr")
}
