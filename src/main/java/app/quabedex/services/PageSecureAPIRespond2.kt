/*
 * Sends a page response carrying the e2ee envelopes and checks the session before and after the
 * network call. On success, it records the finished binding in PageBindingStore and maps any
 * exception from that step through _e2eeError.
 */
package app.quabedex.services

import app.quabedex.models.PageAction
import app.quabedex.security.PageBindingStore

internal suspend fun respond2(
    auth: AuthSession,
    pageId: Int,
    action: PageAction,
    envelopes: String,
    original: Map<String, Any?>,
    safeId: String,
): ApiResult<*> {
    PageSecureAPI._checkAuth(auth)
    val result = API.pageRespondWire(
        mapOf(
            "page_id" to pageId,
            "action" to action.value,
            "e2ee_proto" to 1,
            "e2ee_envelopes" to envelopes,
        ),
        true,
    )
    PageSecureAPI._checkAuth(auth)
    // A result that is not a success is returned before the binding store is touched.
    if (result !is ApiResult.Success) return result
    return try {
        // When the decoder finds no protocol in hunting_round, protocol 1 is used.
        val protocol = PageWireDecoder.protocol(original["hunting_round"]) ?: 1L
        PageBindingStore.finish(pageId, protocol, safeId, env = auth.env)
        result
    } catch (e: Exception) {
        PageSecureAPI._e2eeError(e)
    }
}
