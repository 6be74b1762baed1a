/*
 * Sends an authenticated JSON POST to the session's own server environment and returns the parsed
 * result. The caller's parameters are copied and signed with session fields, the call can get a
 * bounded lifetime or a beforeSend hook, and failures other than cancellation become error results
 * that are shown in a banner unless silent.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun API.keyShareResolve(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: PermittedSideEffect?,
    authOverride: Pair<String, String>?
): ApiResult<*> {
    // A missing session, or one from another environment, yields an auth_required error without
    // any network call.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val errorResult = ApiResult.Error(
            code = "auth_required",
            message = "Please login first"
        )
        if (!silent) {
            API.showErrorBanner(errorResult)
        }
        return errorResult
    }

    try {
        // Signing fields are put after the caller's entries, so they replace any same-named keys.
        val signedParams = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val body = gson.toJson(signedParams).toRequestBody(jsonMediaType)

        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.appservice.example" else "https://api.appservice.example") + endpoint)
            .post(body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = client.newCall(request)
        // The OkHttp call timeout spans the whole call, not a single phase.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val response = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // The session is passed on only when no authOverride is given.
        return API.parseResponse<Unit>(
            response,
            silent,
            if (authOverride == null) auth else null
        )
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation is not reported as a network error.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val errorResult = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(errorResult)
        }
        return errorResult
    }
}
