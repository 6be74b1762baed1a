/*
 * Sends a page response with encrypted envelopes and, only after the server accepts it, records
 * the page binding for the responding safe ID. Failed requests are returned unchanged.
 */
package app.quabedex.services

import app.quabedex.models.PageAction
import app.quabedex.security.PageBindingStore

/// Posts the encrypted response for a page and, on success, records the page binding for its round.
suspend fun respondWire(
    auth: AuthSession,
    pageId: Int,
    action: PageAction,
    envelopes: String,
    original: Map<String, Any?>,
    safeId: String
): ApiResult<*> {
    PageSecureAPI._checkAuth(auth)
    val body = mapOf(
        "page_id" to pageId,
        "action" to action.value,
        "e2ee_proto" to 1,
        "e2ee_envelopes" to envelopes
    )
    val result = API.pageRespondWire(body, true)
    // The session is checked again after the suspended network call.
    PageSecureAPI._checkAuth(auth)
    if (result !is ApiResult.Success<*>) return result
    return try {
        // When protocol yields null for hunting_round, protocol 1 is used.
        val protocol = PageWireDecoder.protocol(original["hunting_round"]) ?: 1L
        PageBindingStore.finish(pageId, protocol, safeId, env = auth.env)
        result
    } catch (e: Exception) {
        PageSecureAPI._e2eeError(e)
    }
}
