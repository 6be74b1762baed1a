/*
 * Fetches an identity key batch for the listed ids, passing the API a liveness check it can
 * consult.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun identityKeyBatchFor(
    list: List<String>,
    auth: AuthSession,
    stillLive: () -> Boolean
) =
    API.identityKeyBatch(list, auth) {
        isSessionLive(auth, stillLive)
    }

/**
 * Reference equality, so any newer session object fails the check.
 */
private fun isSessionLive(session: AuthSession, stillLive: () -> Boolean) =
    AuthMgr.session === session && stillLive()
