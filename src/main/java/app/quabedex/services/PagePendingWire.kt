/*
 * Fetches the pending page list from the /page/pending endpoint on the IO dispatcher and checks it
 * before returning it. It takes the session from the ticket or AuthMgr and records the
 * elapsed-realtime start. It then calls postAuth silently, without the 30-second bound. If
 * AuthMgr's session was replaced while the request ran, the result is dropped. A success is
 * returned only when its page list holds only maps and PageExpiryClock accepts the server time
 * against the recorded start.
 */
package app.quabedex.services

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.error.AppContextHolder
import app.error.StringResources

suspend fun pagePendingWire(
    ticket: SendTicket? = null,
): ApiResult<PagePendingResponse> = withContext(Dispatchers.IO) {
    val session = ticket?.auth ?: AuthMgr.session ?: return@withContext ApiResult.Error(
        "not_logged_in",
        AppContextHolder.app?.let { StringResources.localize(it, "Please login first") } ?: "Please login first",
    )
    // Taken before the request is sent, so PageExpiryClock can relate server_time to the moment
    // the request left.
    val requestStartedAt = SystemClock.elapsedRealtime()
    val params = mapOf("integration_proto" to 2L)
    val auth = ticket?.auth ?: AuthMgr.session
    val target = API.serverEnv
    val result = withContext(Dispatchers.IO) {
        postAuth(
            auth         = auth,
            target       = target,
            endpoint     = "/page/pending",
            silent       = true,
            params       = params,
            boundedLifetime = false,
            beforeSend   = ticket?.beforeSend,
            authOverride = null,
            decodeAs     = PagePendingResponse::class.java,
        )
    }
    // The session changed while the request was in flight.
    if (AuthMgr.session !== session) {
        return@withContext ApiResult.Error(
            "cancelled",
            AppContextHolder.app?.let { StringResources.localize(it, "Secure communication is unavailable.") }
                ?: "Secure communication is unavailable.",
        )
    }
    when (result) {
        is ApiResult.Success -> {
            val payload = result.data
            val serverTime = payload.server_time
            val pages = payload.pages
            // The page list must be present and hold only objects.
            val timelineValid = pages != null &&
                pages.all { it is Map<*, *> }
            // The clock is updated only when the page list passes; update returning false also
            // yields invalid_response.
            if (!timelineValid || !PageExpiryClock.shared.update(serverTime, requestStartedAt)) {
                ApiResult.Error(
                    "invalid_response",
                    AppContextHolder.app?.let { StringResources.localize(it, "Secure communication is unavailable.") }
                        ?: "Secure communication is unavailable.",
                )
            } else {
                result
            }
        }
        else -> result
    }
}
