package app.quabedex.ptt

/**
 * Declines the incoming session with the given id.
 */
internal suspend fun dismissIncoming(sessionId: Long) {
    PttSessionMgr.declineIncoming(sessionId)
}
