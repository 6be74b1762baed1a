package app.quabedex.ptt

import app.quabedex.security.CommunicationVerification
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.verificationCancelDeclines
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.InviteDeliveryResult
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket

import java.util.concurrent.CancellationException

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

internal suspend fun handleIncomingPayloadBody(
    incoming: PttIncomingCall,
    key: IdentityPublicKey,
    stillLive: () -> Boolean,
    auth: AuthSession,
    environment: LoginTicket,
    payload: Map<String, Any>,
) {
    try {
        try {
            CommunicationVerification.rememberName(incoming.fromSafeId, incoming.fromNickname)
            CommunicationVerification.require(listOf(key), stillLive)
            if (AuthMgr.session !== auth || !AuthMgr.isLoginCurrent(environment)) {
                return
            }
            if (PttSessionMgr.handleIncomingPayload(payload) == InviteDeliveryResult.HANDLED) {
                PttSessionMgr.upsertActiveSession(payload)
                PttSessionMgr.acknowledge(payload)
            }
        } catch (error: CancellationException) {
            if (
                coroutineContext.isActive &&
                verificationCancelDeclines(AuthMgr.session === auth, stillLive())
            ) {
                // Verification was cancelled while this coroutine is still active:
                // decline the session on the server.
                val decline = PttApi.decline(incoming.sessionId)
                if (decline is ApiResult.Error && decline.code != "session_not_found") {
                    Logger.warning(
                        "Declined verification cleanup failed code=${decline.code}",
                        "PttSessionMgr",
                    )
                }
            }
        }
    } finally {
        // Only remove the map entry if it still belongs to this job.
        if (PttSessionMgr.verificationTasks[incoming.sessionId] === coroutineContext[Job]) {
            PttSessionMgr.verificationTasks.remove(incoming.sessionId)
        }
    }
}
