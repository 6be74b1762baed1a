/*
 * Sends an outgoing ping to one owner. After peer and session checks, it saves a pending ping
 * under a random request ID, appends a history entry, sets a timeout and sends. The finally block
 * frees the owner's busy reservation only if no pending ping is left for that owner.
 */
package app.quabedex.findme

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityTicket
import app.quabedex.services.Logger
import localization.appContext
import localization.localized
import toast.showDanger
import java.util.UUID

internal suspend fun FindMeSessionMgr.ping(
    ownerId: String,
    nickname: String,
    auth: AuthSession,
    activity: ContactActivityTicket? = null,
): Unit {
    try {
        if (!requireFreshTrustedPeer(ownerId) { isOwnerStillBusy(auth, ownerId) }) return

        // Checked again after the suspending peer check, because the session may have changed or a
        // ping for this owner may already be pending.
        if (AuthMgr.session !== auth || pendingPings[ownerId] != null) return

        val rid = UUID.randomUUID().toString()
        // If LocationRequestID.make throws, nothing is stored or sent, and the user sees an error
        // toast instead.
        val baseRoundingDeg = try {
            LocationRequestID.make()
        } catch (e: Exception) {
            Logger.error(
                "Request ID generation failed; not sending HTTP type=${e::class.java.simpleName}",
                "FindMe",
            )
            val context = appContext
            showDanger(
                if (context != null) localized(context, "Secure communication is unavailable.")
                else "Secure communication is unavailable."
            )
            return
        }

        pendingViewerId = auth.safeId
        val pp = PendingPing(
            timestamp = System.currentTimeMillis(),
            nickname = nickname,
            requestID = rid,
            baseRoundingDeg = baseRoundingDeg,
        )
        pendingPings[ownerId] = pp
        // If saving fails, the in-memory entry is removed, so nothing is sent and the finally
        // block releases the reservation.
        if (!savePendingPings()) {
            pendingPings.remove(ownerId)
            val context = appContext
            showDanger(
                if (context != null) localized(context, "Secure communication is unavailable.")
                else "Secure communication is unavailable."
            )
            return
        }

        if (activity != null) {
            pingActivities[ownerId] = activity
        }

        // The history timestamp is in seconds, while the pending ping keeps milliseconds.
        val entry = PingEntry(
            requestID = rid,
            ownerID = ownerId,
            nickname = nickname,
            direction = "out",
            timestamp = System.currentTimeMillis() / 1000,
            responseCategory = "fetching",
        )
        historyWrites.submit { PingHistoryStore.append(entry) }

        // The timeout is set before the ping is sent.
        schedulePingTimeout(ownerId)
        _sendPing(ownerId, rid)
    } finally {
        releaseBusyReservation(ownerId, auth)
    }
}

private suspend fun FindMeSessionMgr.releaseBusyReservation(
    ownerId: String,
    auth: AuthSession,
) {
    // A recorded ping keeps the owner busy, and a different session leaves the busy set untouched.
    if (AuthMgr.session === auth && pendingPings[ownerId] == null) {
        _busyPingOwners.value -= ownerId
    }
}

private fun FindMeSessionMgr.isOwnerStillBusy(
    auth: AuthSession,
    ownerId: String,
): Boolean {
    return AuthMgr.session === auth &&
        ownerId in _busyPingOwners.value &&
        pendingPings[ownerId] == null
}
