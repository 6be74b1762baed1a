/*
 * Sends an authenticated JSON POST for page detail data and returns an ApiResult, never throwing
 * except on coroutine cancellation. A session is used only when it belongs to the target server
 * environment; otherwise an auth_required error comes back. The caller's params are merged with
 * version, platform and session credentials, then posted and decoded as PageDetailResponse.
 * Transport failures are logged and turned into an error result. Unless silent is set, any error
 * also shows a banner.
 */
package app.quabedex.services

import app.quabedex.board.BoardUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun postAuthPageDetail(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: l4.a_2?,
    authOverride: X3.h_2?
): ApiResult {
    // A session from another server environment must not be sent along
    if (auth == null || auth.env != target) {
        // Only a mismatched session is logged; a null session just yields the error.
        if (auth != null) {
            BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error(
            "auth_required",
            "Please login first"
        )
        // silent only hides the banner; the error is still returned to the caller.
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }
    return try {
        // Copies the map so the caller's params stay unchanged; the added keys overwrite any
        // caller entries with the same names.
        val body = params.toMutableMap()
        body.put("_ver", "3.7.0")
        body.put("_platform", "android")
        body.put("safe_id", auth.safeId)
        body.put("token", auth.token)
        val json = API.gson.toJson(body)
        val requestBody = json.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url("${if (target == ServerEnv.DEV) "https://apidev.example" else "https://api.example"}$endpoint")
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val apiCall = API.client.newCall(request)
        // Caps the whole call at 30 seconds; without this flag the client's own timeouts apply.
        if (boundedLifetime) {
            apiCall.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) {
            apiCall.awaitBody()
        } else {
            apiCall.awaitPermittedBody(beforeSend)
        }
        // With an auth override the response is decoded without the session
        val authForParsing = if (authOverride == null) auth else null
        decodeApiResponse(responseBody, PageDetailResponse::class.java, API.gson, silent, authForParsing, `API$parseResponse$2`.INSTANCE, `API$parseResponse$3`.INSTANCE, { error: ApiResult.Error ->
            API.showErrorBanner(error)
        }
)
    } catch (e: Exception) {
        // Cancellation must propagate so the coroutine stops, rather than being reported as a
        // network error.
        if (e is CancellationException) {
            throw e
        }
        // Only an HttpStatusException carries a status; other failures log a null status.
        val httpStatus = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, httpStatus), "API")
        val transportError = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(transportError)
        }
        transportError
    }
}
