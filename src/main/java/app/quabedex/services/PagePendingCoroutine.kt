/*
 * Fetches pending pages silently on the IO dispatcher and checks the reply before returning it. It
 * records the session and a monotonic timestamp before sending, and it discards the result if the
 * session changed meanwhile. A successful reply's server_time is fed into PageExpiryClock.shared.
 */
package app.quabedex.services

import android.os.SystemClock
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PagePendingCoroutine(
    private val ticket: SendTicket?
) {
    suspend fun invokeSuspend(): Any? {
        // The ticket's session takes precedence over the global one. With neither, an error is
        // returned at once, translated when an app context is available.
        val sessionAtSend = ticket?.auth ?: AuthMgr.session ?: return ApiResult.Error(
            "not_logged_in",
            AppContextHolder.context?.let { StringResolver.translate(it, "Please login first") }
                ?: "Please login first"
        )
        // Taken before the request starts, and unaffected by wall-clock changes because
        // elapsedRealtime is monotonic.
        val localSentAt = SystemClock.elapsedRealtime()
        val ticketAuth = ticket?.auth
        val result = withContext(Dispatchers.IO) {
            PagePendingPostAuth(
                auth = ticketAuth ?: AuthMgr.session,
                target = API.serverEnv,
                endpoint = "/page/pending",
                silent = true,
                params = mapOf("integration_proto" to 2L),
                transport = null,
                boundedLifetime = false,
                beforeSend = ticket?.beforeSend,
                authOverride = null
            ).invokeSuspend()
        }
        val currentAuth = AuthMgr.session
        val insecure = "Secure communication is unavailable."
        // If the session changed while the request ran, the result is replaced by a cancelled
        // error even when it succeeded.
        if (currentAuth != sessionAtSend) {
            return ApiResult.Error(
                "cancelled",
                AppContextHolder.context?.let { StringResolver.translate(it, insecure) }
                    ?: insecure
            )
        }
        if (result is ApiResult.Success<*>) {
            // A null pages list makes the safe call yield null, which is not equal to true, so it
            // is rejected too. Example: pages of [map, "x"] gives false.
            val validPages = (result.data as PagePendingResponse).pages?.all { it is Map<*, *> } == true
            // The clock update runs only when pages are valid, and a false return also rejects the
            // reply. Error results pass through unchanged.
            if (!validPages ||
                !PageExpiryClock.shared.update((result.data as PagePendingResponse).server_time, localSentAt)
            ) {
                val invalidMessage = "Secure communication is unavailable."
                return ApiResult.Error(
                    "invalid_response",
                    AppContextHolder.context?.let { StringResolver.translate(it, invalidMessage) }
                        ?: invalidMessage
                )
            }
        }
        return result
    }
}
