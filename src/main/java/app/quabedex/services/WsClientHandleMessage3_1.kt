/*
 * Passes safeId to IdentityKeyMgr.bootstrap and does nothing else.
 */
package app.quabedex.services

import app.quabedex.security.IdentityKeyMgr

suspend fun wsClientHandleMessage3_1(safeId: String) {
    IdentityKeyMgr.bootstrap(safeId)
}
