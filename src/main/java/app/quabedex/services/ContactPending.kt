/*
 * Posts an authenticated JSON request for pending contacts and returns the reply as an ApiResult.
 * A missing session, or one from a different environment than target, returns an auth error
 * without touching the network. Otherwise fixed client fields and the session credentials are
 * added to the params, posted, and the response goes through decodeApiResponse. Exceptions become
 * a transport error, shown in a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun API.contactPending(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2?
): ApiResult<ContactPendingResponse> {
    // Never send a session's credentials to a server environment it does not belong to
    if (auth == null || auth.env != target) {
        // Only a session from a different environment is logged; when there is no session, only
        // the error is returned.
        if (auth != null) {
            ApiLogger.log("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) {
            showErrorBanner(error)
        }
        return error
    }

    // Everything from request building through decoding runs inside this try, so those failures
    // reach the catch below.
    return try {
        // The caller's params are copied, not changed, and a caller key that matches a fixed key
        // is overwritten.
        val allParams = params.toMutableMap()
        allParams["_ver"] = "4.1.1"
        allParams["_platform"] = "android"
        allParams["roster_proto"] = 2L
        allParams["safe_id"] = auth.safeId
        allParams["token"] = auth.token

        val jsonBody = gson.toJson(allParams)
        val requestBody = jsonBody.toRequestBody(jsonMediaType)

        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(requestBody)
            .addHeader("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = client.newCall(request)
        if (boundedLifetime) {
            // Cap the whole call, not just the individual connect/read phases
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // Without beforeSend the body is awaited directly; otherwise beforeSend goes to
        // awaitPermittedBody.
        val responseBody = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // With an override in place the session is not handed on for error handling
        val authForError = if (authOverride != null) null else auth

        responseBody.decodeApiResponse(
            ContactPendingResponse::class.java,
            gson,
            silent,
            authForError,
            { parseResponse(it) },
            { parseErrorResponse(it) },
            { error -> showErrorBanner(error) },
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops and no error banner or result is
        // produced.
        if (e is CancellationException) throw e
        // The status is included only for an HttpStatusException; for other exceptions, null is
        // passed.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) {
            showErrorBanner(error)
        }
        error
    }
}
