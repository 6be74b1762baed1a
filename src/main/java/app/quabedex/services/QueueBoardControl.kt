/*
 * Lets BoardSessionMgr handle an event before it is emitted to WsClient's event subscribers.
 */
package app.quabedex.services

import app.quabedex.board.BoardSessionMgr

internal suspend fun queueBoardControl(event: WsEvent) {
    BoardSessionMgr.handleEvent(event)
    WsClient._events.emit(event)
}
