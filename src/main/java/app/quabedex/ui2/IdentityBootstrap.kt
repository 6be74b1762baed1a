/*
 * Runs the identity key bootstrap for the configured stage as one suspending call.
 */
package app.quabedex.ui2

import app.quabedex.security.IdentityKeyMgr

class IdentityBootstrap(
    private val stage: String
) {
    suspend fun run() {
        IdentityKeyMgr.bootstrap(stage)
    }
}
