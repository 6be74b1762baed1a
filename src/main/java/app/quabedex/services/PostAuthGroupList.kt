/*
 * Fetches the group list with an authenticated JSON POST and decodes the reply as
 * GroupListResponse. The flow matches postAuthGroupLeave step for step. A session whose
 * environment differs from target is refused before anything is sent. Client and session fields
 * are merged into the caller's params, and the call can be held to 30 seconds. The awaited body is
 * decoded with or without the session, depending on authOverride. Transport and decoding failures
 * end as mapped errors; cancellation propagates instead.
 */
package app.quabedex.services

import X3.h_2
import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/** Authenticated POST that fetches the group list and decodes it as [GroupListResponse]. */
internal suspend fun postAuthGroupList(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: h_2?,
): ApiResult<GroupListResponse> {
    // Returns auth_required when the session is null or belongs to another environment. Only the
    // second case is logged, and the banner is suppressed when silent is true.
    if (auth == null || auth.env != target) {
        if (auth != null) ApiLogger.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        return ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in")).also { e ->
            if (!silent) API.showErrorBanner(e)
        }
    }
    try {
        // The merged copy keeps the caller's extra keys, but the five fixed keys always win. For
        // example, params with "roster_proto" = 1 still send 2.
        val authParams = params.toMutableMap()
        authParams["_ver"] = "4.1.1"
        authParams["_platform"] = "android"
        authParams["roster_proto"] = 2L
        authParams["safe_id"] = auth.safeId
        authParams["token"] = auth.token

        val json = API.gson.toJson(authParams)
        val requestBody = H2.f_2.i(json, API.jsonMediaType)
        val base = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val builder = A3.x_2(1)
        builder.x("$base$endpoint")
        builder.v("POST", requestBody)
        builder.k("Accept", "application/json")
        val request = builder.m()

        Logger.info("📡 POST $endpoint", tag = "API")
        val call = API.client.b(request)
        // The 30-second setting is applied only when boundedLifetime is true.
        if (boundedLifetime) call.h.g(30L, TimeUnit.SECONDS)
        val bodyString = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // With an override in place, the stored session is not handed to the decoder.
        return decodeApiResponse(
            bodyString,
            GroupListResponse::class.java,
            API.gson,
            silent,
            if (authOverride == null) auth else null,
            { },
            { },
            { e -> API.showErrorBanner(e) },
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // An HTTP status is passed to the log formatter only when the exception is an
        // HttpStatusException; otherwise it is null.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), tag = "API")
        val mapped = e.apiTransportError()
        if (!silent) API.showErrorBanner(mapped)
        return mapped
    }
}
