/*
 * Sends an authenticated JSON POST and decodes the reply as PttMuteStateResponse, returning the
 * decoded result or an ApiResult.Error. The session is checked against the target environment
 * before anything is built. The caller's params are then merged with client metadata and
 * credentials, sent through the supplied or shared client, and the raw body is passed to
 * decodeApiResponse. An exception from either sending or decoding ends in transportFailure, which
 * logs it, shows a banner unless silent, and rethrows cancellation.
 */
package app.quabedex.services

import app.quabedex.ptt.PttMuteStateResponse
import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun pttMuteGetPostAuth(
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
    // A missing session, or one issued for another ServerEnv, yields auth_required without any
    // network call. Only the cross-environment case is logged, so a plain logged-out state stays
    // quiet.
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
        // The fixed keys are written after the caller's map is copied, so they override any params
        // with the same names; for example, a caller-supplied token is replaced by auth.token.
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

        // A caller-supplied Call.Factory takes precedence over API.client, and with
        // boundedLifetime the whole call is capped at 30 seconds.
        val call = (transport ?: API.client).newCall(req).also { httpCall ->
            if (boundedLifetime) httpCall.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        responseBody = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
    } catch (e: Exception) {
        return transportFailure(e, endpoint, silent, onError = { API.showErrorBanner(it) })
    }

    // Exceptions thrown while decoding also go through transportFailure, so a malformed body comes
    // back as the same kind of error as a failed send.
    return try {
        decodeApiResponse(
            responseBody,
            PttMuteStateResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { API.onAuthExpired(it) },
            { API.onUpgradeRequired(it) },
            { API.showErrorBanner(it) },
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
