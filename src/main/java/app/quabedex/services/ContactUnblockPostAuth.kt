/*
 * Sends an authenticated JSON POST to a caller-given endpoint and returns the outcome as
 * ApiResult<Unit>. The session must exist and match target; otherwise an auth_required error is
 * returned and no request is made. Caller params are merged with client fields and the session's
 * safe_id and token. The map is serialized with API.gson and posted to the dev or production host
 * picked by target. The reply body is decoded by decodeApiResponse. Exceptions other than
 * cancellation become a transport error result, with a banner unless silent is set.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@Suppress("LongParameterList")
internal suspend fun contactUnblockPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2?,
): ApiResult<Unit> {
    // A null session, or one whose env differs from target, is refused, so a DEV session's token
    // never goes to the production host.
    if (auth == null || auth.env != target) {
        if (auth != null) ApiLogger.logConcatenated(
            "Refusing authenticated request across server environments: ",
            endpoint,
            Logger,
            "API",
        )
        val result = ApiResult.Error<Unit>(
            code = "auth_required",
            message = d2.c_2.d("not_logged_in"),
        )
        if (!silent) API.showErrorBanner(result)
        return result
    }
    return try {
        // Fixed keys are put after putAll, so a caller-supplied token or safe_id is overwritten by
        // the session's own value.
        val fullParams = buildMap {
            putAll(params)
            put("_ver", "4.1.1")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }

        val jsonBody = API.gson.toJson(fullParams)
        val requestBody = H2.f_2.i(jsonBody, API.jsonMediaType)

        val request = A3.x_2(1).apply {
            x((if (target == ServerEnv.DEV) "https://apidev.messenger.example" else "https://api.messenger.example") + endpoint)
            v("POST", requestBody)
            k("Accept", "application/json")
        }.m()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.b(request)
        // Cap the whole call at 30 seconds
        if (boundedLifetime) call.h.g(30, TimeUnit.SECONDS)

        val responseBody = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // expectedSessionId receives auth only when authOverride is null; with an override the
        // decoder gets null for that check.
        decodeApiResponse(
            responseBody,
            Unit::class.java,
            API.gson,
            silent,
            expectedSessionId = if (authOverride == null) auth else null,
            requireCloseEvidence = ApiParseResponse2,
            requireAuthenticatedDeletion = ApiParseResponse3,
        ) { result -> API.showErrorBanner(result) }
    } catch (e: Exception) {
        // Rethrowing lets coroutine cancellation propagate instead of turning into an error result
        // and banner.
        if (e is CancellationException) throw e
        val status = if (e is HttpStatusException) e.status else null
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val result = apiTransportError<Unit>(e)
        if (!silent) API.showErrorBanner(result)
        result
    }
}
