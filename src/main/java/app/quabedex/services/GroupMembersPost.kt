/*
 * Sends an authenticated JSON POST for a group's member list and decodes the reply into an
 * ApiResult of GroupMembersResponse. The session must exist and belong to the target environment;
 * otherwise an auth_required error is returned and nothing is sent. The caller's params are
 * copied, the fixed client fields and session credentials are added, and the call goes through the
 * given transport or the shared client. Network and decode failures both go to
 * handleRequestFailure, which logs the failure, maps it to an error result and shows a banner
 * unless silent.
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

suspend fun groupMembersPost(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Transport?,
    boundedLifetime: Boolean,
    beforeSend: ZeroArgFunction?,
    authOverride: CollectorScope?,
): ApiResult<GroupMembersResponse> {
    // A null session or one from another environment fails here, so credentials never reach
    // another environment's host.
    if (auth == null || auth.env != target) {
        if (auth != null) BoardComposeHelpers.logConcat("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val result = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(result)
        return result
    }
    val responseBody = try {
        // The copy leaves the caller's map untouched, and the puts below override caller keys of
        // the same name, so a "token" in params is replaced by auth.token.
        val body = LinkedHashMap<String, Any?>(params)
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token
        val builder = RequestBuilder(1)
        // DEV picks the dev host and every other environment the production host; the endpoint is
        // appended as given.
        builder.url("${if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"}$endpoint")
        builder.method("POST", API.gson.toJson(body).toRequestBody(API.jsonMediaType))
        builder.header("Accept", "application/json")
        val request = builder.build()
        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        // When boundedLifetime is false, no call timeout is set here.
        if (boundedLifetime) call.timeout.timeout(30L, TimeUnit.SECONDS)
        if (beforeSend == null) call.awaitBody()
        else call.awaitPermittedBody(beforeSend)
    } catch (e: Exception) {
        // Returning from inside the try expression ends the function, so the decode step runs only
        // with a received body.
        return handleRequestFailure(e, endpoint, silent)
    }
    // The session only validates the response when no override is given.
    val validationToken = if (authOverride == null) auth else null
    // A decode failure goes to the same handler, so callers get the same error shape as for
    // network failures.
    return try {
        responseBody.decodeApiResponse(
            GroupMembersResponse::class.java,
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
    // Cancellation is rethrown so the coroutine stops instead of turning into an error result and
    // banner.
    if (e is CancellationException) throw e
    // Only an HttpStatusException contributes a status code; any other failure is logged with
    // null.
    val statusCode = (e as? HttpStatusException)?.status
    Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
    val result = apiTransportError(e)
    if (!silent) API.showErrorBanner(result)
    return result
}
