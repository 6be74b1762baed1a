/*
 * Hands identity bootstrapping for safeId to IdentityKeyMgr and suspends until it returns.
 */
package app.quabedex.services

import app.quabedex.security.IdentityKeyMgr

private suspend fun bootstrapIdentity(safeId: String) {
    IdentityKeyMgr.bootstrap(safeId)
}
