/*
 * Sends an outgoing location ping to one owner once the trust check passes. The ping is recorded
 * as pending and saved before _sendPing runs. The activity ticket, history row and timeout are
 * added only after that save succeeds. The finally block always calls releaseBusyOwner, which
 * clears the owner's busy flag unless the same session still has a ping pending.
 */
package app.quabedex.findme

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import java.util.UUID
import ui.UserMessage

internal suspend fun runPing(
    ownerId: String,
    nickname: String,
    auth: AuthSession,
    activity: ContactActivityTicket?
) {
    try {
        if (FindMeSessionMgr.requireFreshTrustedPeer(ownerId, nickname)) {
            // Stops if the session changed during the trust check, or if a ping to this owner is
            // already pending.
            if (AuthMgr.session !== auth || FindMeSessionMgr.pendingPings[ownerId] != null) return
            val requestIDString = UUID.randomUUID().toString()
            val clientRequestID = try {
                // Reuses a retained client request ID that is still valid at server time, or makes
                // a new one. A failure here stops before anything is stored.
                FindMeRequestRetention.reusableClientRequestId(
                    FindMeSessionMgr.retainedRequests[ownerId],
                    FindMeSessionMgr.serverNowSec()
                ) ?: LocationRequestID.make()
            } catch (error: Exception) {
                Logger.error("Request ID generation failed; not sending HTTP type=${error::class.java.simpleName}", "FindMe")
                UserMessage.show(AppContextHolder.context?.let { StringResolver.resolve(it, "Secure communication is unavailable.") } ?: "Secure communication is unavailable.")
                return
            }
            FindMeSessionMgr.pendingViewerId = auth.safeId
            FindMeSessionMgr.pendingPings[ownerId] = PendingPing(
                requestId = requestIDString,
                nickname = nickname,
                sentAt = System.currentTimeMillis(),
                clientRequestId = clientRequestID
            )
            // If saving fails, the in-memory entry is removed so memory and storage agree, and
            // nothing is sent.
            if (!FindMeSessionMgr.savePendingPings()) {
                FindMeSessionMgr.pendingPings.remove(ownerId)
                UserMessage.show(AppContextHolder.context?.let { StringResolver.resolve(it, "Secure communication is unavailable.") } ?: "Secure communication is unavailable.")
                return
            }
            activity?.let { FindMeSessionMgr.pingActivities[ownerId] = it }
            val entry = PingEntry(requestIDString, ownerId, nickname, "out", System.currentTimeMillis() / 1000, null, null, null, null, null, "fetching")
            FindMeSessionMgr.historyWrites.submit { PingHistoryStore.append(entry) }
            FindMeSessionMgr.schedulePingTimeout(ownerId)
            FindMeSessionMgr._sendPing(ownerId, requestIDString)
        }
    } finally {
        releaseBusyOwner(auth, ownerId)
    }
}

// Frees the owner for another ping unless the same session now has one pending for it.
private fun releaseBusyOwner(auth: AuthSession, ownerId: String) {
    if (AuthMgr.session === auth && FindMeSessionMgr.pendingPings[ownerId] == null) {
        FindMeSessionMgr._busyPingOwners.value = FindMeSessionMgr._busyPingOwners.value - ownerId
    }
}
