/*
 * Suspending wrapper that declines an incoming session through BoardSessionMgr.
 */
package app.quabedex.board

/** 在协程中拒绝来电。 */
internal suspend fun dismissIncomingSession(sessionId: Long) {
    BoardSessionMgr.declineIncoming(sessionId)
}
