/*
 * Sends an authenticated JSON POST whose reply is decoded as PttMuteStateResponse, following the
 * same steps as pttMuteGetPostAuth. The difference is that the error-banner callback given to
 * decodeApiResponse is pttMuteSetErrorBanner. The environment check, param merging, sending and
 * decoding run in that order. Any exception from sending or decoding is turned into an
 * ApiResult.Error by transportFailure, with banners suppressed when silent and cancellation
 * rethrown.
 */
package app.quabedex.services

import app.quabedex.ptt.PttMuteStateResponse
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun pttMuteSetPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<String, String>?,
): ApiResult<*> {
    // The request is refused before it is built when there is no session or its env differs from
    // target. A warning is logged only when a session exists but belongs to another environment.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }

    val responseBody: String
    try {
        // The params are copied first, so the caller's map is left untouched. The five fixed keys
        // then win over any caller entries with the same names.
        val mutableParams = params.toMutableMap()
        mutableParams["_ver"] = "4.2.3"
        mutableParams["_platform"] = "android"
        mutableParams["roster_proto"] = 2L
        mutableParams["safe_id"] = auth.safeId
        mutableParams["token"] = auth.token

        val body = API.gson.toJson(mutableParams).toRequestBody(API.jsonMediaType)

        val req = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.chat.example" else "https://api.chat.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()

        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")

        // An injected transport replaces API.client, and boundedLifetime limits the entire call to
        // 30 seconds.
        val call = (transport ?: API.client).newCall(req).also { httpCall ->
            if (boundedLifetime) httpCall.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        responseBody = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
    } catch (e: Exception) {
        return transportFailure(e, endpoint, silent, onError = { API.showErrorBanner(it) })
    }

    return try {
        // Only the callback passed here uses pttMuteSetErrorBanner; exceptions caught below still
        // use API.showErrorBanner. When authOverride is non-null, the session is withheld from
        // decodeApiResponse.
        decodeApiResponse(
            responseBody,
            PttMuteStateResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { API.onAuthExpired(it) },
            { API.onUpgradeRequired(it) },
            { pttMuteSetErrorBanner(it) },
        )
    } catch (e: Exception) {
        transportFailure(e, endpoint, silent, onError = { API.showErrorBanner(it) })
    }
}

private suspend inline fun transportFailure(
    exception: Exception,
    endpoint: String,
    silent: Boolean,
    onError: suspend (ApiResult.Error) -> Unit,
): ApiResult.Error {
    // Cancellation is rethrown as-is instead of being reported as a transport failure.
    if (exception is CancellationException) throw exception
    // The HTTP status, when there is one, goes into the privacy-safe log line.
    Logger.error(LogPrivacyFormatter.apiNetworkError(
        endpoint,
        exception,
        (exception as? HttpStatusException)?.status,
    ), "API")
    val apiErr = apiTransportError(exception)
    if (!silent) onError(apiErr)
    return apiErr
}
