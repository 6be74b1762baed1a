/*
 * Thin entry point that passes its arguments unchanged to the session manager's start.
 */
package app.quabedex.board

/**
 * Starts a board session with the given user or group.
 */
suspend fun startBoardSession(toUserId: String, groupId: Int?, request: Request) {
    BoardSessionMgr._start(toUserId, groupId, request)
}
