/*
 * Ends a session by dropping its stored key and retiring it with its cache cleared, but only while
 * the cleanup owner is still current.
 */
package app.quabedex.board

private fun BoardSessionVM.removeKeyAndRetire() {
    BoardSessionKeyStore.remove(sessionId)
    BoardSessionMgr.retireSession(sessionId, clearCache = true)
}

internal suspend fun BoardSessionVM.retireEnded() {
    cleanupOwner.ifCurrent {
        removeKeyAndRetire()
    }
}
