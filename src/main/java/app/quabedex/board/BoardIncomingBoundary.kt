/*
 * Holds two swappable functions for incoming invites: installing a session key from a map, and
 * declining, which uses the secure call whenever a session key is given.
 */
package app.quabedex.board

import app.quabedex.services.ApiResult
import app.quabedex.services.SendTicket

internal class BoardIncomingBoundary(
    val installKey: (Map<*, *>) -> BoardApi.IncomingKeyInstall = BoardApi::installIncomingSessionKey,
    val decline: suspend (Long, String?, SendTicket) -> ApiResult<*> = { sessionId, sessionKey, ticket ->
        if (sessionKey == null) BoardApi.decline(sessionId, ticket)
        else BoardApi.declineSecure(sessionId, sessionKey, ticket)
    },
)
