/*
 * Runs an authenticated POST and decodes the reply into ContactBlockedResponse, sending decode
 * errors to contactBlockedError. A session that matches the target environment is required, and
 * its safe_id and token are added to the payload. Failures other than cancellation are logged with
 * the HTTP status when one is known.
 */
package app.quabedex.services

import app.quabedex.board.BoardUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun contactBlockedPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (suspend () -> Unit)?,
    authOverride: X3.h_2?,
): ApiResult<ContactBlockedResponse> {
    if (auth == null || auth.env != target) {
        if (auth != null) BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        return ApiResult.Error("auth_required", "Please login first").also {
            if (!silent) API.showErrorBanner(it)
        }
    }

    return try {
        val payload = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        // DEV selects the test host and every other environment selects the production host;
        // endpoint is appended unchanged.
        val host = if (target == ServerEnv.DEV) "https://test.service.example" else "https://service.example"
        val request = A3.x_2(1)
            .apply {
                x("$host$endpoint")
                v("POST", H2.f_2.n(API.gson.toJson(payload), API.jsonMediaType))
                k("Accept", "application/json")
            }
            .m()

        Logger.info("📡 POST $endpoint", "API")
        val responseCall = API.client.b(request)
        if (boundedLifetime) responseCall.h.g(30, TimeUnit.SECONDS)
        // Supplying beforeSend switches to awaitPermittedBody, which receives the hook; otherwise
        // awaitBody is used.
        val bodyString = if (beforeSend == null) responseCall.awaitBody() else responseCall.awaitPermittedBody(beforeSend)
        val requestAuth = if (authOverride == null) auth else null
        decodeApiResponse(bodyString, ContactBlockedResponse::class.java, API.gson, silent, requestAuth, ParseResponse2, ParseResponse3, ::contactBlockedError)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // status is non-null only for HttpStatusException; other failures are logged without a
        // code.
        val status = (e as? HttpStatusException)?.status
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint = endpoint,
                error = e,
                statusCode = status
            ),
            "API"
        )
        // silent only suppresses the banner; the transport error is still returned.
        e.apiTransportError().also { if (!silent) API.showErrorBanner(it)  }
    }
}
