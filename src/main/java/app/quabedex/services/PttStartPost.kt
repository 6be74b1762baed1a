/*
 * Posts an authenticated JSON request whose reply is decoded as PttStartResponse, and always
 * returns an ApiResult rather than throwing. The session is checked against the target environment
 * first, then the payload and request are built and sent. The raw body goes to decodeApiResponse,
 * whose banners are routed through showPttStartError. Any other exception is logged and mapped by
 * apiTransportError, and cancellation is rethrown.
 */
package app.quabedex.services

import app.quabedex.ptt.PttStartResponse
import java.util.concurrent.CancellationException
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private suspend fun postPttStart(auth: AuthSession?, target: ServerEnv, endpoint: String, silent: Boolean, params: Map<String, Any?>, transport: Call.Factory?, boundServiceCallTimeout: Boolean, beforeSend: (() -> Unit)?, authOverride: Any?): ApiResult<PttStartResponse> {
        // A null session, or one bound to another ServerEnv, returns auth_required without
        // touching the network; silent only hides the banner.
        if (auth == null || auth.env != target) {
            if (auth != null) {
                app.quabedex.board.BoardComposeHelpers.logConcatWarning(
                    "Refusing authenticated request across server environments: ",
                    endpoint,
                    Logger,
                    "API",
                )
            }
            val r = ApiResult.Error("auth_required", app.api.errors.ErrorMapper.mapCode("not_logged_in"))
            if (!silent) API.showErrorBanner(r)
            return r
        }
        return try {
            // The map is copied, and the session and client keys are written after the caller's
            // entries, so they win on any key clash.
            val payload = params.toMutableMap().apply {
                put("_ver", "4.2.3")
                put("_platform", "android")
                put("roster_proto", 2L)
                put("safe_id", auth.safeId)
                put("token", auth.token)
            }
            val body = API.gson.toJson(payload).toRequestBody(API.jsonMediaType)
            val base = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
            val request = Request.Builder().url(base + endpoint).post(body).header("Accept", "application/json").build()
            Logger.info("📡 POST $endpoint", "API")
            val call = (transport ?: API.client).newCall(request)
            // When set, the entire call, including the body read, is limited to 30 seconds.
            if (boundServiceCallTimeout) {
                call.timeout().timeout(30L, java.util.concurrent.TimeUnit.SECONDS)
            }
            val raw = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
            // Banners raised while decoding go through showPttStartError, while the auth and
            // transport branches call API.showErrorBanner directly.
            decodeApiResponse(
                raw,
                PttStartResponse::class.java,
                API.gson,
                silent,
                // The session is only handed on when no override was given
                if (authOverride == null) auth else null,
                invalidateAuthSession = { app.quabedex.services.ApiParse.invalidateAuthSession() },
                relogin = { app.quabedex.services.ApiParse.relogin() },
                showErrorBanner = ::showPttStartError,
            )
        } catch (e: Exception) {
            // Cancellation is rethrown rather than reported as a transport error.
            if (e is CancellationException) throw e
            Logger.error(app.quabedex.services.LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val result = apiTransportError(e)
            if (!silent) API.showErrorBanner(result)
            result
        }
}
