/*
 * Sends an authenticated JSON POST for a board share draft and turns the reply into an ApiResult.
 * It first checks that the session belongs to the target environment. It then merges the caller's
 * params with fixed client and session fields and posts them to the base URL that target selects.
 * The body text is decoded as BoardShareDraftResponse. Every failure becomes an ApiResult.Error,
 * shown as a banner unless silent is set.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.quabedex.board.BoardShareDraftResponse
import app.api.errors.ErrorMapper
import network.HttpClient
import network.Transport
import requests.RequestBuilder
import support.RequestBodies
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun postBoardShareDraft(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Transport?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult {
    // A session is only valid against the server environment it was issued for
    if (auth == null || auth.env != target) {
        if (auth != null) BoardComposeHelpers.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        // Caller params are copied so the map passed in stays untouched, and the fixed keys below
        // overwrite any caller entries with the same names.
        val body = params.toMutableMap()
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token

        val requestBody = RequestBodies.create(API.gson.toJson(body), API.jsonMediaType)
        val builder = RequestBuilder(1)
        builder.url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
        builder.method("POST", requestBody)
        builder.header("Accept", "application/json")
        val request = builder.build()

        Logger.info("📡 POST $endpoint", "API")
        val activeTransport = transport ?: API.client
        val call = (activeTransport as HttpClient).newCall(request)
        if (boundedLifetime) {
            call.timeout.timeout(30L, TimeUnit.SECONDS)
        }
        // A beforeSend callback routes the read through awaitPermittedBody, which receives that
        // callback; without one, awaitBody reads the body directly.
        val text = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
        // The session reaches the decoder only when authOverride is null; any non-null override
        // passes null instead.
        decodeApiResponse(text, BoardShareDraftResponse::class.java, API.gson, silent, auth.takeIf { authOverride == null }, responseParser, responseErrorParser) { error: ApiResult.Error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops, rather than being logged and reported
        // as a transport error with a banner.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
