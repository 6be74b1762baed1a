/*
 * Posts the caller's params, plus client metadata and the session's safe id and token, as JSON to
 * the given endpoint; the reply decodes to Unit, so only success or error matters. The base
 * address follows the target environment. A missing session, or one bound to another environment,
 * is refused before any request is built. Transport failures are logged with their HTTP status
 * when known and mapped by apiTransportError. Unless silent, refusals and failures reach the error
 * banner.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun API.postAuthContactDelete(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<Unit> {
    // A session for another environment is refused like a missing one, so its token is never
    // posted to that server.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val error = ApiResult.Error("auth_required", "Please login first")
        if (!silent) showErrorBanner(error)
        return error
    }

    return try {
        // Entries put after the caller's params win, so a params key named safe_id is replaced by
        // the session's value.
        val json = gson.toJson(params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        })

        val requestBody = json.toRequestBody(jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = client.newCall(request).apply {
            // The 30-second limit is set only when boundedLifetime is true.
            if (boundedLifetime) this.timeout().timeout(30, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // The session is only handed on when no override is given
        decodeApiResponse(responseBody, Unit::class.java, gson, silent, if (authOverride == null) auth else null, parseResponseHook, parseResponseFilter) { error -> showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as a transport
        // error.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = apiTransportError(e)
        if (!silent) showErrorBanner(error)
        error
    }
}
