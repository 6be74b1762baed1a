/*
 * Runs the KeyLockr login through API and AuthMgr: start and status query the server, while
 * tickets from AuthMgr.beginLogin let a caller check before logging in that nothing changed in the
 * meantime.
 */
package app.quabedex.services

import app.quabedex.models.User

internal class LiveKeyLockrLoginClient : KeyLockrLoginClient {
    override suspend fun start(): ApiResult<KlLoginStartResponse> = API.klLoginStart()

    override suspend fun status(loginId: String, sessionToken: String?): ApiResult<KlLoginStatusResponse> =
        API.klLoginStatus(loginId, sessionToken)

    // The returned check stays true only while the session, base URL and login ticket are unchanged.
    override fun captureContext(): () -> Boolean {
        val session = AuthMgr.session
        val baseUrl = API.baseUrl
        val ticket = AuthMgr.beginLogin()
        return {
            // The session is compared by reference, so a replacement session object fails the
            // check even if it is equal; the base URL is compared by value.
            AuthMgr.session === session &&
                API.baseUrl == baseUrl &&
                AuthMgr.isLoginCurrent(ticket)
        }
    }

    override fun captureTicket(): LoginTicket = AuthMgr.beginLogin()

    override fun ticketIsCurrent(ticket: LoginTicket): Boolean = AuthMgr.isLoginCurrent(ticket)

    override fun login(
        user: User,
        token: String,
        ticket: LoginTicket,
    ): LoginResult = AuthMgr.login(user, token, ticket)
}
