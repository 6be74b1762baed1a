/*
 * Stops the incoming session after 45 seconds unless cancelled during the delay.
 */
package app.quabedex.board

import kotlinx.coroutines.delay

/** 等待 45 秒后停止该来电。 */
internal suspend fun stopIncomingAfterTimeout(call: BoardIncomingCall) {
    delay(45_000)
    BoardSessionMgr.stopIncoming(call.sessionId)
}
