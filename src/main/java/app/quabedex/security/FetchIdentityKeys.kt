/*
 * Requests identity keys for all given members in one batch call, with a liveness check that
 * combines the active-session identity test and the caller's stillLive flag.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession

internal suspend fun fetchIdentityKeys(
    memberIds: List<String>,
    session: AuthSession,
    stillLive: () -> Boolean,
) = API.identityKeyBatch(memberIds, session, null) {
    isSessionLive(session, stillLive)
}

// Live only while the same session instance is still the active one.
private val isSessionLive = { session: AuthSession, stillLive: () -> Boolean ->
    AuthMgr.session === session && stillLive()
}
