/*
 * Hands the decoded message map unchanged to PttSessionMgr's incoming-payload handler.
 */
package app.quabedex.services

import app.quabedex.ptt.PttSessionMgr

suspend fun wsClientHandleMessage22(json: Map<String, Any?>) {
    PttSessionMgr.receiveIncomingPayload(json)
}
