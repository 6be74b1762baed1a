/*
 * Stores, for the signed-in user, a history boundary per peer under the key safe id slash peer id,
 * plus the ping IDs hidden at that boundary. Reads give 0 or an empty set when no one is signed
 * in. advance runs inside FindMeSessionMgr.historyAfterWrites and only raises the boundary, saving
 * PingHistoryStore's confirmed IDs as hidden.
 */
package app.quabedex.services

import android.content.Context
import android.content.SharedPreferences
import app.quabedex.YinoApplication
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.PingHistoryStore

object ContactHistoryBoundaryStore {
    fun read(peerID: String): Long =
        AuthMgr.safeId?.let { persistence.read(prefs, "$it/$peerID").boundary } ?: 0L

    fun hiddenPingIDs(peerID: String): Set<String> =
        AuthMgr.safeId?.let { persistence.read(prefs, "$it/$peerID").ids }.orEmpty()

    suspend fun advance(peerID: String, since: Long): Long {
        val session = AuthMgr.session ?: return 0L
        return FindMeSessionMgr.historyAfterWrites {
            // The session captured before waiting must still be the active one, or the call fails.
            if (AuthMgr.session !== session) error("contact_history_session_retired")
            persistence.requireAvailable(prefs)
            val key = "${session.safeId}/$peerID"
            val current = persistence.read(prefs, key).boundary
            val boundary = maxOf(current, since)
            if (boundary > current) {
                val hiddenPings = PingHistoryStore.confirmedIDs(peerID)
                persistence.advance(prefs, key, boundary, hiddenPings)
            }
            boundary
        }
    }

    private val prefs: SharedPreferences
        get() = YinoApplication.requireContext().getSharedPreferences("contact_history_boundaries", Context.MODE_PRIVATE)
    private val persistence = ContactHistoryBoundaryPersistence()
}
