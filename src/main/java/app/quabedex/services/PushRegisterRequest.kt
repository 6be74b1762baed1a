/*
 * Sends an authenticated JSON POST to the given endpoint on the server picked by the target
 * environment and decodes the reply with Unit as the expected type. A null session or an
 * environment mismatch returns auth_required without touching the network. Params are merged with
 * the client fields, the session's safeId and the session's token, and the body is sent through
 * the shared API client. Any non-cancellation exception becomes a transport error result, shown as
 * a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun pushRegisterRequest(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2<*, *>?
): ApiResult<Unit> {
    val session = auth

    if (session == null || session.env != target) {
        if (auth != null) {
            ApiLogger.warn(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API"
            )
        }

        val result = ApiResult.Error(
            code = "auth_required",
            message = ErrorMapper.messageForCode("not_logged_in")
        )

        if (!silent) {
            API.showErrorBanner(result)
        }

        return result
    }

    return try {
        // The session values are put after the caller's params, so they win over any keys with the
        // same names.
        val payload = params.toMutableMap().apply {
            put("_ver", "4.1.1")
            put("_platform", "android")

            put("roster_proto", 2L)
            put("safe_id", session.safeId)

            put("token", session.token)
        }

        val bodyJson = API.gson.toJson(payload)
        val body = bodyJson.toRequestBody(API.jsonMediaType)

        val builder = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.app.example" else "https://api.app.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")

        val request = builder.build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)
        // Caps the whole call at 30 seconds when a bounded lifetime is requested.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        // When beforeSend is given, the call goes through awaitPermittedBody with that callback;
        // otherwise the body is simply awaited.
        val json = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        // decodeApiResponse receives null instead of the session whenever authOverride is
        // non-null.
        val httpSession = if (authOverride != null) null else session

        decodeApiResponse(
            json,
            Unit::class.java,
            API.gson,
            silent,
            httpSession,
            { API.loginRequiredMessage() },
            { API.lifecycleScope.launch { API.ensureConnectionOrLogin(it) } },
            { API.showErrorBanner(it) }
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e

        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
            "API"
        )

        val result = e.apiTransportError()

        if (!silent) {
            API.showErrorBanner(result)
        }

        result
    }
}
