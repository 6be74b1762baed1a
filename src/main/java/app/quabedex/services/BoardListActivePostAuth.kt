/*
 * Fetches the list of active boards through an authenticated JSON POST and decodes the reply into
 * BoardListActiveResponse inside an ApiResult. The environment check runs first and returns
 * auth_required before anything is sent. The request then carries the session credentials to the
 * host for that environment. Any exception except cancellation is logged, with its HTTP status
 * when one is present, and converted by apiTransportError.
 */
package app.quabedex.services

import app.quabedex.board.BoardListActiveResponse
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * The silent flag suppresses the banner for both the auth refusal and transport failures, and it
 * is also passed to the decoder for server-side errors.
 */
internal suspend fun boardListActivePostAuth(
    auth: AuthSession?, target: ServerEnv, endpoint: String,
    silent: Boolean, params: Map<String, Any?>, boundedLifetime: Boolean, beforeSend: (() -> Unit)?,
    authOverride: X3.h_2? = null,
): ApiResult {
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val err = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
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
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // A non-null authOverride makes the decoder receive a null session, even though auth still
        // supplied the token and safe_id sent in the body.
        decodeApiResponse(
            responseBody = responseBody,
            responseClass = BoardListActiveResponse::class.java,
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
        // Only failures raised before decoding reach this point; errors returned by
        // decodeApiResponse come back as its own result.
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
