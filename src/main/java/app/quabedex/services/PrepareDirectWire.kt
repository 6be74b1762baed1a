/*
 * Runs the session check before the direct-wire request and passes the parameters through
 * unchanged.
 */
package app.quabedex.services

/// Checks the session, then fetches the direct-page wire for the given parameters.
suspend fun prepareDirectWire(auth: AuthSession, params: Map<String, Any?>): Any? {
    PageSecureAPI._checkAuth(auth)
    return API.pageDirectWire(params)
}
