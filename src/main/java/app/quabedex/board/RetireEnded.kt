/*
 * Removes the session key, then retires the session, only inside cleanupOwner.ifCurrent.
 */
package app.quabedex.board

private suspend fun BoardSessionVM.retireEnded() = cleanupOwner.ifCurrent {
    BoardSessionKeyStore.remove(sessionId)
    BoardSessionMgr.retireSession(sessionId, forget = true)
}
