/*
 * Extension calls on API that open and close a web session for a given AuthSession, each posting
 * through postAuth with that session as auth and typing the reply as WebSignInResponse or
 * WebSessionEndResponse.
 */
package app.quabedex.services

// Both calls are sent silently; the response is only accepted while the
// session that issued the request is still the active one on the same server.

suspend fun API.webSession(session: AuthSession): ApiResult<WebSignInResponse> =
    postAuth<WebSignInResponse>(
        path = "/my/web_session",
        params = emptyMap(),
        authRequired = true,
        authSession = session,
        onHandshake = { AuthMgr.session == session && serverEnv == session.env }
    )

/**
 * tokenId is sent as the id parameter; the beforeSend lambda reads AuthMgr.session and serverEnv
 * when postAuth invokes it, not when this function is called.
 */
suspend fun API.endWebSession(session: AuthSession, tokenId: String): ApiResult<WebSessionEndResponse> =
    postAuth<WebSessionEndResponse>(
        path = "/my/web_session_end",
        params = mapOf("id" to tokenId),
        authRequired = true,
        authSession = session,
        onHandshake = { AuthMgr.session == session && serverEnv == session.env }
    )
