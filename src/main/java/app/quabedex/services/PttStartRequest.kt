/*
 * Posts the caller's params as JSON to the given endpoint on the server chosen by the target
 * environment, then decodes the reply as PttStartResponse. A missing session, or one bound to a
 * different environment, ends early with an auth_required error before any network call is made.
 * Transport failures are logged and turned into an ApiResult by apiTransportError. Both failure
 * paths show a banner unless silent is set, and cancellation is rethrown so it still propagates to
 * the caller.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.quabedex.ptt.PttStartResponse
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun pttStartRequest(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2<*, *>?
): ApiResult {
    val session = auth

    // A null session and an environment mismatch both fail here; the warning is logged only for
    // the mismatch, because auth is non-null only in that case.
    if (session == null || session.env != target) {
        if (auth != null) {
            ApiLogger.warn(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API"
            )
        }

        val result = ApiResult.Error(
            code = "auth_required",
            message = ErrorMapper.messageForCode("not_logged_in")
        )

        if (!silent) {
            API.showErrorBanner(result)
        }

        return result
    }

    return try {
        // The caller's map is copied, so it is never changed; the fixed keys are written after it,
        // so a caller-supplied key such as token is overwritten by the session value.
        val payload = params.toMutableMap().apply {
            put("_ver", "4.1.1")
            put("_platform", "android")

            put("roster_proto", 2L)
            put("safe_id", session.safeId)

            put("token", session.token)
        }

        val bodyJson = API.gson.toJson(payload)
        val body = bodyJson.toRequestBody(API.jsonMediaType)

        val builder = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.app.example" else "https://api.app.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")

        val request = builder.build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        // Caps the whole call at 30 seconds when a bounded lifetime is requested.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val json = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        val httpSession = if (authOverride != null) null else session

        decodeApiResponse(
            json,
            PttStartResponse::class.java,
            API.gson,
            silent,
            httpSession,
            { API.loginRequiredMessage() },
            { API.lifecycleScope.launch { API.ensureConnectionOrLogin(it) } },
            { API.showErrorBanner(it) }
        )
    } catch (e: Exception) {
        // This is rethrown before logging, so a cancelled coroutine is never reported or turned
        // into an error result.
        if (e is CancellationException) throw e

        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
            "API"
        )

        val result = e.apiTransportError()

        if (!silent) {
            API.showErrorBanner(result)
        }

        result
    }
}
