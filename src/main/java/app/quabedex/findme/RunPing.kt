/*
 * Sends a ping to an owner only if the peer is freshly trusted, the auth session is unchanged and
 * no ping to that owner is pending. The pending ping is recorded and saved before anything else
 * happens, and a failure shows a danger banner. Then the history entry is queued, a timeout is
 * scheduled and the ping is sent. The finally block clears the owner's busy mark unless a pending
 * ping still holds it.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.ui.MessageBanner
import java.util.UUID

suspend fun runPing(ownerId: String, nickname: String, auth: AuthSession, activity: ContactActivityTicket?) {
        val unavailableMessage = "Secure communication is unavailable."
        try {
            val trusted = FindMeSessionMgr.requireFreshTrustedPeer(ownerId, nickname)
            // The === identity check skips the send if a sign-out or new session happened during
            // the trust check.
            if (trusted && AuthMgr.session === auth && FindMeSessionMgr.pendingPings[ownerId] == null) {
                val ticket = UUID.randomUUID().toString()
                val requestId = try {
                    LocationRequestID.make()
                } catch (error: Exception) {
                    // Without a request ID nothing is sent.
                    Logger.error("Request ID generation failed; not sending HTTP type=${error::class.java.simpleName}", "FindMe")
                    MessageBanner.showDanger(AppContextHolder.context?.let { StringResources.localize(it, unavailableMessage) } ?: unavailableMessage)
                    return
                }
                FindMeSessionMgr.pendingViewerId = auth.safeId
                FindMeSessionMgr.pendingPings[ownerId] = PendingPing(ticket, nickname, System.currentTimeMillis(), requestId = requestId)
                // If saving fails, the in-memory entry is removed so memory matches stored state
                // and nothing is sent.
                if (!FindMeSessionMgr.savePendingPings()) {
                    FindMeSessionMgr.pendingPings.remove(ownerId)
                    MessageBanner.showDanger(AppContextHolder.context?.let { StringResources.localize(it, unavailableMessage) } ?: unavailableMessage)
                    return
                }
                if (activity != null) FindMeSessionMgr.pingActivities[ownerId] = activity
                // This timestamp is in seconds, while the pending ping's timestamp is in
                // milliseconds.
                val entry = PingEntry(ticket, ownerId, nickname, "out", System.currentTimeMillis() / 1000L, status = "fetching")
                FindMeSessionMgr.historyWrites.submit { PingHistoryStore.append(entry) }
                FindMeSessionMgr.schedulePingTimeout(ownerId)
                FindMeSessionMgr._sendPing(ownerId, ticket)
            }
        } finally {
            // This also runs on the early returns. After a failed ID or save no pending ping
            // remains, so the busy mark is cleared.
            if (AuthMgr.session === auth && FindMeSessionMgr.pendingPings[ownerId] == null) {
                // No pending ping holds the owner, so it is no longer busy.
                FindMeSessionMgr._busyPingOwners.value = FindMeSessionMgr._busyPingOwners.value - ownerId
            }
        }
    }
