/*
 * Passes the json payload unchanged to PttSessionMgr.receiveIncomingPayload and suspends until it
 * returns.
 */
package app.quabedex.services

import app.quabedex.ptt.PttSessionMgr

private suspend fun receivePttPayload(json: Map<String, Any?>) {
    PttSessionMgr.receiveIncomingPayload(json)
}
