/*
 * Hands the shared session manager's invite recovery only the RETRY kind to resume.
 */
package app.quabedex.board

import app.quabedex.services.UnreadableKind

// Resumes incoming invites that were blocked with the RETRY kind.
suspend fun retryBlocked() {
    BoardSessionMgr.inviteRecovery.resume(setOf(UnreadableKind.RETRY))
}
