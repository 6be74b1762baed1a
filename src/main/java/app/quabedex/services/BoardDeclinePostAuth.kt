/*
 * Sends an authenticated JSON POST, but only when the session belongs to the target environment,
 * and decodes a Unit reply. The params are copied and stamped with version, platform, protocol,
 * safe_id and token, overwriting caller keys of the same name. An optional transport, a 30-second
 * call limit and a beforeSend check shape how the call runs. Failures become ApiResult errors and
 * show a banner unless silent.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun boardDeclinePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory? = null,
    boundedLifetime: Boolean = false,
    beforeSend: (() -> Boolean)? = null,
    authOverride: Y3.h_2? = null,
): ApiResult<Unit> {
    // Credentials are only sent to the environment the session belongs to.
    if (auth == null || auth.env != target) {
        // A missing session returns auth_required without a log line; only a session from another
        // environment is warned about.
        if (auth != null) {
            Logger.warning(
                "Refusing authenticated request across server environments: $endpoint",
                "API",
            )
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        val fullParams = params.toMutableMap().apply {
            this["_ver"] = "4.2.3"
            this["_platform"] = "android"
            this["roster_proto"] = 2L
            this["safe_id"] = auth.safeId
            this["token"] = auth.token
        }
        // Only DEV selects the dev host; every other ServerEnv value goes to the production host.
        val baseUrl = if (target == ServerEnv.DEV) {
            "https://apidev.backend.example"
        } else {
            "https://api.backend.example"
        }
        val body = API.gson.toJson(fullParams).toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url(baseUrl + endpoint)
            .post(body)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // The call timeout bounds the whole call, including reading the body, so a slow response
        // is also cut off after 30 seconds.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        // With no beforeSend the plain await is used; otherwise the check is handed to
        // awaitPermittedBody.
        val bodyStr = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // When authOverride is non-null, decoding receives null instead of the session;
        // authOverride is used only as that switch here.
        decodeApiResponse(
            bodyStr,
            Unit::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            ::injectSessionAuthMetadata,
            ::handleAuthFailure,
            ::boardDeclineErrorBanner,
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so that coroutine cancellation is not reported as a transport
        // error.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint,
                e,
                (e as? HttpStatusException)?.status
            ),
            "API"
        )
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
