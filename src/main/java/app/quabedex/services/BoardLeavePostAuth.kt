/*
 * Sends an authenticated JSON POST for leaving a board and returns an ApiResult whose success
 * payload is decoded as Unit. The session must belong to the target environment, or the function
 * returns an auth_required error without making any network call. Otherwise it merges the caller's
 * params with client metadata and the session's safe_id and token, and posts them to the host for
 * that environment. The reply is read with an optional beforeSend gate and an optional 30-second
 * timeout, then handed to decodeApiResponse. Exceptions other than cancellation are logged and
 * turned into transport errors.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Authenticated POST for leaving a board; the response carries no payload and is decoded as [Unit].
 * [target] is the server environment the request must go to.
 */
internal suspend fun boardLeavePostAuth(
    auth: AuthSession?, target: ServerEnv, endpoint: String,
    silent: Boolean, params: Map<String, Any?>, boundedLifetime: Boolean, beforeSend: (() -> Unit)?,
    authOverride: X3.h_2? = null,
): ApiResult {
    // Strict env boundary: never send authenticated bytes to a different host than
    // the auth's env (e.g. a dev token against prod).
    if (auth == null || auth.env != target) {
        // A null session logs nothing here; only a session from another environment logs a
        // warning. Both cases return the same auth_required error.
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val err = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // These keys are written after the caller's params, so they replace any caller-supplied
        // _ver, _platform, safe_id or token.
        val fullParams = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val jsonBody = API.gson.toJson(fullParams)
        val body = jsonBody.toRequestBody(API.jsonMediaType)
        val url = "${if (target == ServerEnv.DEV) "https://dev-api.boards.example" else "https://api.boards.example"}$endpoint"
        val request = Request.Builder()
            .url(url)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(request)
        // When boundedLifetime is false, the call keeps the shared client's own timeout settings.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        decodeApiResponse(
            responseBody = responseBody,
            responseClass = Unit::class.java,
            gson = API.gson,
            silent = silent,
            auth = if (authOverride != null) null else auth,
            redactApiError = ::redactIdentifiers,
            sanitizeError = ::safeApiErrorMessage,
            showErrorBanner = { API.showErrorBanner(it) },
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e  // cancellation unwinds, not ApiResult.Error
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint,
                e,
                (e as? HttpStatusException)?.status,
            ),
            "API",
        )
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
