/*
 * Re-keys a session through PttApi._authorRekey with the given metadata and members, passing a
 * fresh predicate built from isCurrent and auth.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal suspend fun refreshSessionKeyRekey(
    sessionId: Long,
    auth: AuthSession,
    isCurrent: () -> Boolean,
    metadata: PttKeyMetadata,
    members: List<PttMember>,
): Any? = PttApi._authorRekey(
    sessionId,
    metadata,
    members,
    auth,
    refreshSessionKeyRekeyCurrent(isCurrent, auth),
)
