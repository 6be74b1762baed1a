/*
 * Posts an authenticated JSON request and decodes the reply into an ApiResult typed on Unit, so no
 * payload is expected. The request is refused before anything is built when the session is missing
 * or belongs to another environment. Otherwise the caller's params gain version, platform and
 * credential fields and are sent through the given or default client. Failures from building,
 * sending or reading all end in one catch, which logs and returns a transport error.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pttSpeakEnd(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Boolean)?,
    authOverride: Y3.h_2?,
): ApiResult {
    // Produces the auth_required error, and shows its banner only when silent is false.
    suspend fun fail(): ApiResult.Error {
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }

    // Credentials are only ever sent to the environment the session belongs to.
    if (auth == null || auth.env != target) {
        // A null session fails without a warning; only a session from the wrong environment is
        // logged.
        if (auth != null) {
            Logger.warning(
                "Refusing authenticated request across server environments: $endpoint",
                "API",
            )
        }
        return fail()
    }

    try {
        // This copy is what gets serialised, so the caller's params map is never changed.
        val body = params.toMutableMap()
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token

        val jsonBody = API.gson.toJson(body).toRequestBody(API.jsonMediaType)
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val url = baseUrl + endpoint
        val request = Request.Builder()
            .url(url)
            .post(jsonBody)
            .addHeader("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")

        val client = transport ?: API.client
        val call = client.newCall(request)
        // The 30-second limit is set only when boundedLifetime is true; otherwise the client's own
        // timeout settings apply.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }

        val responseBody = if (beforeSend == null) {
            awaitBody(call)
        } else {
            awaitPermittedBody(call, beforeSend)
        }

        return decodeApiResponse(
            responseBody,
            Unit::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { API.handleUnauthorized(it) },
            { API.handleUpgradeRequired(it) },
            { err -> API.showErrorBanner(err) },
        )
    } catch (e: Exception) {
        // Cancellation passes through untouched, so a cancelled coroutine does not log an error or
        // show a banner.
        if (e is CancellationException) throw e
        // A status is extracted only when the failure is an HttpStatusException; for other
        // failures it is null.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        return err
    }
}
