/*
 * Sends an authenticated JSON POST for a board-end call and decodes the reply into an
 * ApiResult<T>. A missing session, or one from another server environment, ends with an
 * auth_required error before any request is made. Otherwise the caller's params are sent with
 * client metadata and session credentials, and the optional admit check gates how the body is
 * awaited. Transport failures become an error result, with a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend inline fun <reified T> postAuthForBoardEnd(
    auth: AuthSession?,
    expectedEnv: ServerEnv,
    path: String,
    silent: Boolean,
    params: Map<String, Any?>,
    client: Call.Factory?,
    applyLongTimeout: Boolean,
    admit: (() -> Boolean)?,
    authorizeResponse: Y3.h_2?
): ApiResult<T> {
    // Null and mismatched sessions share one error, but only the mismatch logs a warning.
    if (auth == null || auth.env != expectedEnv) {
        if (auth != null) {
            BoardComposeHelpers.logConcatWarning("Refusing authenticated request across server environments: ", path, Logger, "API")
        }
        val err = ApiResult.Error(
            error = "auth_required",
            message = ErrorMapper.message("not_logged_in")
        )
        if (!silent) API.showErrorBanner(err)
        return err
    }

    return try {
        // This works on a copy, so the caller's map is left unchanged. These puts overwrite caller
        // entries with the same keys, so a caller-supplied token is always replaced by the
        // session's token.
        val body = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val json = API.gson.toJson(body)
        val url = (if (expectedEnv == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + path

        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $path", "API")
        val execution = (client ?: API.client).newCall(request).let { processCall ->
            if (applyLongTimeout) processCall.timeout().timeout(30L, TimeUnit.SECONDS)
            processCall
        }
        val rawBody = if (admit == null) {
            execution.awaitBody()
        } else {
            execution.awaitPermittedBody(admit)
        }
        // The session is only handed to the decoder when no override was supplied.
        decodeApiResponse(
            rawBody,
            T::class.java,
            API.gson,
            silent,
            if (authorizeResponse == null) auth else null,
            { message -> Logger.info(message, "API") },
            { message -> Logger.error(message, "API") },
            { err -> API.showErrorBanner(err) }
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of reporting a network error.
        if (e is CancellationException) throw e
        val responseCode = (e as? HttpStatusException)?.status
        val msg = LogPrivacyFormatter.apiNetworkError(path, e, responseCode)
        Logger.error(msg, "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
