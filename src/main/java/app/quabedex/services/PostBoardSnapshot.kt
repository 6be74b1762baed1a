/*
 * Posts an authenticated JSON request for a board snapshot and returns the decoded ApiResult. A
 * session from another server environment, or no session, returns an auth_required error without
 * any network call. Otherwise it sends the caller's params with version, platform, protocol,
 * safe_id and token fields added, optionally limiting the call to 30 seconds. It parses the reply
 * as BoardSnapshotWireResponse. Network and decode exceptions are logged and mapped through
 * apiTransportError.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.quabedex.board.BoardSnapshotWireResponse
import app.api.errors.ErrorMapper
import network.HttpClient
import network.Transport
import requests.RequestBuilder
import support.RequestBodies
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun postBoardSnapshot(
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
        // Copying params keeps the caller's map unchanged; entries named like the fields set below
        // are replaced by the session and client values.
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
        // A transport that is not an HttpClient throws here, inside the try, so it ends as a
        // mapped error result.
        val call = (activeTransport as HttpClient).newCall(request)
        if (boundedLifetime) {
            call.timeout.timeout(30L, TimeUnit.SECONDS)
        }
        // When beforeSend is present, awaitPermittedBody is given both the call and that callback;
        // otherwise awaitBody awaits the response text.
        val text = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
        // Passing auth only when authOverride is null lets any override suppress the session in
        // response decoding.
        decodeApiResponse(text, BoardSnapshotWireResponse::class.java, API.gson, silent, auth.takeIf { authOverride == null }, responseParser, responseErrorParser) { error: ApiResult.Error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation is rethrown so it propagates instead of becoming an error result.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
