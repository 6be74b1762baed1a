/*
 * Sends an authenticated JSON POST and decodes the reply into T. It first checks that the session
 * exists and belongs to the target environment. The body is the caller's params plus version,
 * platform, safe_id and token, and the base host follows the environment. Replies go through
 * decodeApiResponse with upgraded-auth retry on non-login paths. Transport failures become an
 * ApiResult.Error, with a banner unless silent.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

// ── Low-level HTTP transport ──
private suspend inline fun <reified T : Any> groupSetAdminPostAuth(
    endpoint: String,
    params: Map<String, Any?>,
    auth: AuthSession?,
    target: ServerEnv,
    authOverride: Any? = null,
    silent: Boolean = false,
    boundedLifetime: Boolean = false,
    beforeSend: (() -> Boolean)? = null,
): ApiResult<T> {
    // A missing session and a session from another environment both yield auth_required, so the
    // token is not sent to the other environment's host; only the mismatch is logged.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.error("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val response = ApiResult.Error("auth_required", "Please login first")
        if (!silent) { API.showErrorBanner(response) }
        return response
    }

    try {
        // The copy leaves the caller's map untouched, and the fixed keys below overwrite any
        // caller entries with the same names.
        val threadSafeParams = params.toMutableMap()
        threadSafeParams["_ver"] = "3.7.0"
        threadSafeParams["_platform"] = "android"
        threadSafeParams["safe_id"] = auth.safeId
        threadSafeParams["token"] = auth.token

        val jsonBody = API.gson.toJson(threadSafeParams)

        val requestBuilder = Request.Builder().apply {
            url("${if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"}$endpoint")
            method("POST", jsonBody.toRequestBody(API.jsonMediaType))
            addHeader("Accept", "application/json")
        }

        val request = requestBuilder.build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        // OkHttp's call timeout spans the whole call, so the request fails after 30 seconds
        // overall.
        if (boundedLifetime) {
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val body = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // When authOverride is set, decodeApiResponse gets a null session.
        return decodeApiResponse(
            body,
            target = T::class.java,
            gson = API.gson,
            silent = silent,
            session = auth.takeIf { authOverride == null },
            shouldRetryUpgradedAuth = { path -> !isLoginEndpoint(path) },
            retryWithUpgradedAuth = ::groupRosterRetryAuth,
            onRetryFailure = ::groupSetAdminErrorBanner,
        )
    } catch (e: Exception) {
        // Cancellation is rethrown rather than returned as an error result, so cancelling the
        // caller still stops the coroutine.
        if (e is CancellationException) throw e
        // Only HttpStatusException carries a status; other failures are logged with a null status.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val response = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(response)
        }
        return response
    }
}
