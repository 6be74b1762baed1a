/*
 * The invite's two ends outside the socket: its ring time, after which an unanswered invite is
 * torn down, and the open from a tapped notification, which names the inviting account.
 */
package app.quabedex.board

import kotlinx.coroutines.delay

/** Waits out the invite's ring time, the same 45 s after which its notification times out. */
internal suspend fun awaitBoardInviteTimeout(call: BoardIncomingCall) {
    delay(BoardIncomingNotification.INVITE_TIMEOUT_MS)
}

/** Opens the session of a tapped invite notification; the initiator is checked like a pushed one. */
suspend fun BoardSessionMgr.openIncomingInvite(sessionId: Long, initiator: String?) {
    openSession(sessionId, notificationFromId = initiator)
}
