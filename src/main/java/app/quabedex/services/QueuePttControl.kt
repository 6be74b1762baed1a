/*
 * Hands an event only to PttSessionMgr; unlike board events, it is never emitted to WsClient's
 * event flow.
 */
package app.quabedex.services

import app.quabedex.ptt.PttSessionMgr

internal fun queuePttControl(event: WsEvent) {
    PttSessionMgr.handleEvent(event)
}
