/*
 * Sends an authenticated JSON POST to one endpoint and decodes the reply as PttStartResponse. A
 * missing session, or one from another environment, yields an auth_required error before any
 * network work. The payload merges caller params with version, platform and session fields.
 * Failures become an ApiResult error, bannered unless silent.
 */
package app.quabedex.services

import app.quabedex.ptt.PttStartResponse
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend fun pttStartPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult {
    val a = auth
    // A session for a different ServerEnv is rejected, so its credentials never go to the other
    // environment's host.
    if (a == null || a.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val err = ApiResult.Error(
            code = "auth_required",
            message = "Please login first"
        )
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // Session fields are put after the caller params, so they overwrite matching keys; a token
        // entry in params is replaced by a.token.
        val jsonPayload = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", a.safeId)
            put("token", a.token)
        }

        val json = API.gson.toJson(jsonPayload)
        val body = json.toRequestBody(API.jsonMediaType)

        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(body)
            .addHeader("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        if (boundedLifetime) {
            // This caps the whole call at 30 seconds; without the flag, the client's configured
            // call timeout applies.
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // The session is handed to the decoder only when no override was supplied.
        val movedUsedAuth = if (authOverride == null) a else null
        decodeApiResponse(
            responseBody,
            PttStartResponse::class.java,
            API.gson,
            silent,
            movedUsedAuth,
            { AuthMgr.session },
            { AuthMgr.logout() }
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        // Cancellation is rethrown so it reaches the coroutine instead of becoming an error
        // result.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
