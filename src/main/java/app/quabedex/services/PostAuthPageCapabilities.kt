/*
 * Sends the same authenticated POST as the other page helpers, but asks the decoder for a Map
 * payload. Control runs from the session environment check, through merging fixed client fields
 * and credentials into a copy of params, to an OkHttp call. That call waits through
 * awaitPermittedBody when beforeSend is given, and through awaitBody otherwise. The decoded
 * result, or an ApiResult.Error built from any thrown exception, is returned, and a banner is
 * shown unless silent is set.
 */
package app.quabedex.services

import l10n.localizedString
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun postAuthPageCapabilities(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)? = null,
    authOverride: Pair<*, *>? = null,
): ApiResult {
    // Early exits share this helper so that silent suppresses only the banner, never the returned
    // error.
    suspend fun failWith(error: ApiResult.Error): ApiResult {
        if (!silent) API.showErrorBanner(error)
        return error
    }

    // A session from a different environment is refused and logged rather than sent; a null
    // session is refused without a warning.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        return failWith(ApiResult.Error("auth_required", localizedString("not_logged_in")))
    }
    try {
        // Working on a copy leaves the caller's params map unchanged.
        val paramsWithAuth = params.toMutableMap()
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
        // When boundedLifetime is set, the call is limited to 30 seconds end to end.
        if (boundedLifetime) call.timeout().timeout(30L, TimeUnit.SECONDS)
        val responseBody = if (beforeSend != null) {
            call.awaitPermittedBody(beforeSend)
        } else {
            call.awaitBody()
        }

        // The session is only handed to the decoder when no override was supplied.
        return decodeApiResponse(
            responseBody,
            Map::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            ::expireStaleAuthSession,
            ::discardAuthSessionForDifferentEnvironment
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        // Letting cancellation propagate keeps structured concurrency intact instead of turning it
        // into an ApiResult.Error.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        return failWith(apiTransportError(e))
    }
}
