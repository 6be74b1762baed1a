/*
 * Sends an authenticated JSON POST whose reply is decoded as PttSpeakStartResponse, and turns
 * every outcome into an ApiResult instead of throwing. The session is checked against the target
 * environment first. Then the payload and request are built and run through the chosen transport,
 * and the raw body goes to decodeApiResponse. Transport failures become apiTransportError results,
 * and only coroutine cancellation escapes.
 */
package app.quabedex.services

import app.quabedex.ptt.PttSpeakStartResponse
import java.util.concurrent.CancellationException
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private suspend fun postPttSpeakStart(auth: AuthSession?, target: ServerEnv, endpoint: String, silent: Boolean, params: Map<String, Any?>, transport: Call.Factory?, boundServiceCallTimeout: Boolean, beforeSend: (() -> Unit)?, authOverride: Any?): ApiResult<PttSpeakStartResponse> {
        // A missing session, or one whose env differs from target, fails with auth_required before
        // any request is built, so its token never goes to another environment's host.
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
            // Works on a copy of params, so the caller's map is left unchanged; the fixed keys are
            // put last, so a caller-supplied token or safe_id is replaced by the session's.
            val payload = params.toMutableMap().apply {
                put("_ver", "4.2.3")
                put("_platform", "android")
                put("roster_proto", 2L)
                put("safe_id", auth.safeId)
                put("token", auth.token)
            }
            val body = API.gson.toJson(payload).toRequestBody(API.jsonMediaType)
            // Only ServerEnv.DEV picks the dev host; every other environment uses the production
            // host.
            val base = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
            val request = Request.Builder().url(base + endpoint).post(body).header("Accept", "application/json").build()
            Logger.info("📡 POST $endpoint", "API")
            val call = (transport ?: API.client).newCall(request)
            if (boundServiceCallTimeout) {
                // An OkHttp call timeout bounds the whole call, from connect through reading the
                // body.
                call.timeout().timeout(30L, java.util.concurrent.TimeUnit.SECONDS)
            }
            val raw = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
            decodeApiResponse(
                raw,
                PttSpeakStartResponse::class.java,
                API.gson,
                silent,
                // The session is only handed on when no override was given
                if (authOverride == null) auth else null,
                invalidateAuthSession = { app.quabedex.services.ApiParse.invalidateAuthSession() },
                relogin = { app.quabedex.services.ApiParse.relogin() },
                showErrorBanner = { API.showErrorBanner(it) },
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine really stops; otherwise a cancelled caller
            // would get a logged network error and a banner.
            if (e is CancellationException) throw e
            // A status goes to the formatter only when the failure is an HttpStatusException;
            // otherwise it gets null.
            Logger.error(app.quabedex.services.LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val result = apiTransportError(e)
            if (!silent) API.showErrorBanner(result)
            result
        }
}
