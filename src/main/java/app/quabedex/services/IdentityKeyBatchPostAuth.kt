/*
 * Sends an authenticated JSON POST and decodes the reply as an IdentityKeyBatchResponse. It first
 * rejects a missing session or one bound to another environment. Otherwise it adds fixed client
 * fields plus the session's safeId and token to the parameters and posts them through the given or
 * default client. Errors found while decoding go to identityKeyBatchErrorBanner. Transport errors
 * use the shared banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private suspend fun identityKeyBatchPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<IdentityKeyBatchResponse> {
    // Credentials are only sent to the environment the session belongs to
    if (auth == null || auth.env != target) {
        // Nothing is logged when there is no session at all, only when one exists for a different
        // environment.
        if (auth != null) {
            BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val mismatchResult = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(mismatchResult)
        return mismatchResult
    }
    return try {
        // The parameters are copied into a new map, so the caller's map is unchanged; reserved
        // keys set below replace same-named caller values.
        val allParams = params.toMutableMap()
        allParams["_ver"] = "4.2.3"
        allParams["_platform"] = "android"
        allParams["roster_proto"] = 2L
        allParams["safe_id"] = auth.safeId
        allParams["token"] = auth.token

        val body = API.gson.toJson(allParams).toRequestBody(API.jsonMediaType)
        val baseUrlForEnv = if (target == ServerEnv.DEV) "https://apidev.messenger.example" else "https://api.messenger.example"
        val request = Request.Builder()
            .url("$baseUrlForEnv$endpoint")
            .method("POST", body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        // A supplied transport replaces the shared API client for this call only.
        val call = (transport ?: API.client).newCall(request)
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        // With a beforeSend callback, the call goes through awaitPermittedBody instead of
        // awaitBody.
        val response = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        return decodeApiResponse(
            response,
            IdentityKeyBatchResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            API.parseResponse,
            API.parseResponseOnAuthError,
            { err -> identityKeyBatchErrorBanner(err) },
        )
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation from being reported as a network error.
        if (e is CancellationException) throw e
        // Status is null for failures other than HttpStatusException.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = e.apiTransportError()
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
