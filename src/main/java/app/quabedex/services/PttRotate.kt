/*
 * Sends an authenticated JSON POST to an endpoint and returns the decoded reply as an ApiResult
 * with a map payload. The session is first checked against the target environment. Then params are
 * merged with version, platform and credential fields, and the request goes through the supplied
 * client or the shared one. The reply is awaited and decoded. Anything thrown on the way becomes a
 * transport error, and unless silent is set, every error path also shows a banner.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pttRotate(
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
    // Both rejection cases below use this helper, so a missing session and a session from the
    // wrong environment give the same error code and banner behaviour.
    suspend fun fail(): ApiResult.Error {
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }

    // Credentials are only ever sent to the environment the session belongs to.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning(
                "Refusing authenticated request across server environments: $endpoint",
                "API",
            )
        }
        return fail()
    }

    try {
        // Copying leaves the caller's map untouched; the fixed keys written next replace any
        // caller entries with the same names.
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
        // The call timeout covers the whole request, from connecting to reading the body, so a
        // slow exchange fails after 30 seconds.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }

        // When a beforeSend check is supplied, the awaitPermittedBody path is taken instead of
        // plain awaitBody.
        val responseBody = if (beforeSend == null) {
            awaitBody(call)
        } else {
            awaitPermittedBody(call, beforeSend)
        }

        // The session goes to the decoder only when authOverride is null; otherwise null is passed
        // in its place.
        return decodeApiResponse(
            responseBody,
            Map::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { API.handleUnauthorized(it) },
            { API.handleUpgradeRequired(it) },
            { err -> API.showErrorBanner(err) },
        )
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown so it ends the caller instead of becoming an error
        // result.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        return err
    }
}
