/*
 * Sends an authenticated POST for an identity key status request and decodes the JSON reply into
 * an ApiResult. The caller's params are copied and given version, platform and session fields,
 * serialized with API.gson, and posted to the base URL chosen by target. Exceptions other than
 * cancellation become an ApiResult error, shown in a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardUtils
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

private suspend fun identityKeyStatusPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?,
): ApiResult<IdentityKeyStatusResponse> {
    // A missing session, or one bound to an environment other than target, is rejected before any
    // network work, so its token is not sent to the other server.
    if (auth == null || auth.env != target) {
        if (auth != null) BoardUtils.logWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val err = ApiResult.Error("auth_required", "Please login first")
        if (!silent) API.showErrorBanner(err)
        return err
    }

    return try {
        // Copying params leaves the caller's map untouched, and the added keys overwrite any
        // same-named entries the caller passed.
        val body = params.toMutableMap().apply {
            put("_ver", "3.7.0")
            put("_platform", "android")
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val jsonString = API.gson.toJson(body)
        val requestBody = jsonString.toRequestBody(API.jsonMediaType)

        val baseUrl = if (target == ServerEnv.DEV) {
            "https://apidev.backend.example"
        } else {
            "https://api.backend.example"
        }

        val req = Request.Builder()
            .url("$baseUrl$endpoint")
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(req)
        if (boundedLifetime) {
            // Cap the whole call at 30 seconds
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val raw = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        // The session is only handed on when no auth override is given
        decodeApiResponse(
            raw,
            IdentityKeyStatusResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { },
            { },
            { err -> API.showErrorBanner(err) },
        )

    } catch (e: Exception) {
        // Cancellation is rethrown so coroutine cancellation propagates instead of becoming an
        // error result.
        if (e is CancellationException) throw e
        // Only an HttpStatusException carries a status; any other exception is logged with a null
        // status.
        val httpStatus = (e as? HttpStatusException)?.status
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, httpStatus),
            "API",
        )

        val error = apiTransportError(e)

        if (!silent) API.showErrorBanner(error)
        error
    }
}
