/*
 * Checks auth, then forwards the params unchanged to API.pageDirectWire.
 */
package app.quabedex.services

internal suspend fun prepareDirect4(auth: AuthSession, params: Map<String, Any?>): ApiResult<*> {
    PageSecureAPI._checkAuth(auth)
    return API.pageDirectWire(params)
}
