/*
 * Sends an authenticated JSON POST for leaving a group and turns the reply into an
 * ApiResult<Unit>. A session check runs first. The caller's params are then merged with client and
 * session fields, serialized and posted to a host picked by target. The awaited body goes to
 * decodeApiResponse, which gets the session only when authOverride is null. Any failure other than
 * cancellation is logged, mapped to a transport error and shown as a banner unless silent.
 */
package app.quabedex.services

import X3.h_2
import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/** Authenticated POST for leaving a group; the reply is decoded without a payload. */
internal suspend fun postAuthGroupLeave(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: h_2?,
): ApiResult<Unit> {
    // A missing session, or one bound to another environment, returns auth_required without
    // sending anything. Only the environment mismatch is logged. Past this block, auth is
    // smart-cast to non-null.
    if (auth == null || auth.env != target) {
        if (auth != null) ApiLogger.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        return ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in")).also { e ->
            if (!silent) API.showErrorBanner(e)
        }
    }
    try {
        // Works on a copy, so the caller's map is left unchanged. The fixed keys are written after
        // the copy, so a caller-supplied "token" or "safe_id" is replaced by the session's values.
        val authParams = params.toMutableMap()
        authParams["_ver"] = "4.1.1"
        authParams["_platform"] = "android"
        authParams["roster_proto"] = 2L
        authParams["safe_id"] = auth.safeId
        authParams["token"] = auth.token

        val json = API.gson.toJson(authParams)
        val requestBody = H2.f_2.i(json, API.jsonMediaType)
        // Only ServerEnv.DEV selects the development host; every other environment uses the
        // production host.
        val base = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val builder = A3.x_2(1)
        builder.x("$base$endpoint")
        builder.v("POST", requestBody)
        builder.k("Accept", "application/json")
        val request = builder.m()

        Logger.info("📡 POST $endpoint", tag = "API")
        val call = API.client.b(request)
        if (boundedLifetime) call.h.g(30L, TimeUnit.SECONDS)
        // When beforeSend is null, the body is awaited directly; otherwise awaitPermittedBody
        // receives the callback.
        val bodyString = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // With an override in place, the stored session is not handed to the decoder.
        return decodeApiResponse(
            bodyString,
            Unit::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { },
            { },
            { e -> API.showErrorBanner(e) },
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of ending as an error result.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), tag = "API")
        val mapped = e.apiTransportError()
        if (!silent) API.showErrorBanner(mapped)
        return mapped
    }
}
