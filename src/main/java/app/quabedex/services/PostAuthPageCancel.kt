/*
 * Posts an authenticated JSON request to the server environment that the session belongs to, and
 * decodes the reply with Map as the payload type. The caller's params are copied and merged with
 * fixed client fields and the session's safe_id and token, then sent through OkHttp. The response
 * goes to decodeApiResponse along with callbacks that expire or discard the session. Failures
 * before decoding become ApiResult.Error, with a banner unless silent is set.
 */
package app.quabedex.services

import l10n.localizedString
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun postAuthPageCancel(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)? = null,
    authOverride: Pair<*, *>? = null,
): ApiResult {
    // Every early failure goes through here, so the banner appears only when silent is false and
    // the same error is still returned.
    suspend fun failWith(error: ApiResult.Error): ApiResult {
        if (!silent) API.showErrorBanner(error)
        return error
    }

    // With no session at all, or a DEV session sent to a production target, the request fails with
    // auth_required before any network work.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        return failWith(ApiResult.Error("auth_required", localizedString("not_logged_in")))
    }
    try {
        val paramsWithAuth = params.toMutableMap()
        // These writes overwrite any caller keys with the same names, so the client and session
        // fields always win.
        paramsWithAuth["_ver"] = "4.1.1"
        paramsWithAuth["_platform"] = "android"
        paramsWithAuth["roster_proto"] = 2L
        paramsWithAuth["safe_id"] = auth.safeId
        paramsWithAuth["token"] = auth.token

        val json = API.gson.toJson(paramsWithAuth)
        val body = json.toRequestBody(API.jsonMediaType)

        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder().url(baseUrl + endpoint).method("POST", body).header("Accept", "application/json").build()
        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        // This caps the whole call at 30 seconds; without boundedLifetime, the client's own
        // timeouts apply.
        if (boundedLifetime) call.timeout().timeout(30L, TimeUnit.SECONDS)
        val responseBody = if (beforeSend != null) {
            call.awaitPermittedBody(beforeSend)
        } else {
            call.awaitBody()
        }

        // The session is only handed to the decoder when no override was supplied.
        return decodeApiResponse(
            responseBody,
            Unit::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            ::expireStaleAuthSession,
            ::discardAuthSessionForDifferentEnvironment
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine is never logged or bannered as a
        // transport error.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        return failWith(apiTransportError(e))
    }
}
