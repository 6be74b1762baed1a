/*
 * Sends an authenticated JSON POST that removes a group member and reports only success or an
 * error as an ApiResult of Unit. A missing session, or one from another environment, yields
 * auth_required before any request is built. The body combines the caller's params with fixed
 * client fields and the session's safeId and token. Failures while sending or decoding are logged,
 * mapped by apiTransportError and shown in a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import core.CollectorScope
import app.api.errors.ErrorMapper
import functions.ZeroArgFunction
import network.Transport
import requests.RequestBuilder
import util.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun groupRemoveMemberPost(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Transport?,
    boundedLifetime: Boolean,
    beforeSend: ZeroArgFunction?,
    authOverride: CollectorScope?,
): ApiResult<Unit> {
    // Comparing auth.env with target keeps a session's token from being posted to the other
    // environment's host.
    if (auth == null || auth.env != target) {
        if (auth != null) BoardComposeHelpers.logConcat("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val result = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(result)
        return result
    }
    val responseBody = try {
        // The caller's map is copied, and any keys it shares with the fields below are
        // overwritten.
        val body = LinkedHashMap<String, Any?>(params)
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token
        val builder = RequestBuilder(1)
        builder.url("${if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"}$endpoint")
        builder.method("POST", API.gson.toJson(body).toRequestBody(API.jsonMediaType))
        builder.header("Accept", "application/json")
        val request = builder.build()
        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // The 30-second limit covers the whole call only when boundedLifetime is set.
        if (boundedLifetime) call.timeout.timeout(30L, TimeUnit.SECONDS)
        if (beforeSend == null) call.awaitBody()
        else call.awaitPermittedBody(beforeSend)
    } catch (e: Exception) {
        return handleRequestFailure(e, endpoint, silent)
    }
    // The session only validates the response when no override is given.
    val validationToken = if (authOverride == null) auth else null
    return try {
        // Decoding to Unit means callers get no payload, only the success or error outcome.
        responseBody.decodeApiResponse(
            Unit::class.java,
            API.gson,
            silent,
            validationToken,
            {},
            {},
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        handleRequestFailure(e, endpoint, silent)
    }
}

private suspend fun handleRequestFailure(
    e: Exception,
    endpoint: String,
    silent: Boolean,
): ApiResult.Error {
    // Letting CancellationException escape keeps cancelled coroutines from showing an error
    // banner.
    if (e is CancellationException) throw e
    val statusCode = (e as? HttpStatusException)?.status
    Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
    val result = apiTransportError(e)
    if (!silent) API.showErrorBanner(result)
    return result
}
