/*
 * Sends one authenticated JSON POST and reports the outcome as an ApiResult with no payload. The
 * session must match the target environment. Fixed client fields and the session credentials are
 * then merged into the caller's parameters, and the response body goes to decodeApiResponse.
 * Transport failures become error results, with a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private suspend fun groupUpdatePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<Unit> {
    // Credentials are only sent to the environment the session belongs to
    if (auth == null || auth.env != target) {
        // A null session is refused without a log line; only a session for another environment is
        // logged.
        if (auth != null) {
            BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val mismatchResult = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(mismatchResult)
        return mismatchResult
    }
    return try {
        // Works on a copy, so the caller's map is untouched; the fixed keys below overwrite any
        // caller entry with the same name.
        val allParams = params.toMutableMap()
        allParams["_ver"] = "4.2.3"
        allParams["_platform"] = "android"
        allParams["roster_proto"] = 2L
        allParams["safe_id"] = auth.safeId
        allParams["token"] = auth.token

        val body = API.gson.toJson(allParams).toRequestBody(API.jsonMediaType)
        // Only DEV gets the development host; every other environment uses the production host.
        val baseUrlForEnv = if (target == ServerEnv.DEV) "https://apidev.messenger.example" else "https://api.messenger.example"
        val request = Request.Builder()
            .url("$baseUrlForEnv$endpoint")
            .method("POST", body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = (transport ?: API.client).newCall(request)
        // The 30 second limit covers the whole call and is set only when asked; otherwise no
        // per-call limit is set here.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val response = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        // When authOverride is non-null, the decoder gets no session.
        return decodeApiResponse(
            response,
            Unit::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            API.parseResponse,
            API.parseResponseOnAuthError,
            { error -> API.showErrorBanner(error) },
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so it ends the coroutine instead of turning into an error
        // result.
        if (e is CancellationException) throw e
        // Only HTTP status failures carry a code; any other exception is logged with a null
        // status.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = e.apiTransportError()
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
