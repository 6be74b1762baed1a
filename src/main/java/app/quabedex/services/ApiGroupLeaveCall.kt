/*
 * Sends a session-bound JSON POST to the given endpoint and decodes the reply into
 * ApiResult<Unit>. The session is checked against the target environment first. Then params are
 * merged with client and session fields, serialized with API.gson, posted through the given
 * transport or API.client, and the response body is passed to decodeApiResponse. Every failure
 * path returns an ApiResult.Error and shows API.showErrorBanner unless silent is true.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun apiGroupLeaveCall(auth: AuthSession?, target: ServerEnv, endpoint: String, silent: Boolean, params: Map<String, Any?>, transport: G4.d_2?, boundedLifetime: Boolean, beforeSend: m4.a_2?, authOverride: Y3.h_2?): ApiResult<Unit> {
    // A session is only sent to the server environment it was issued for.
    if (auth == null || auth.env != target) {
        // A null session fails without logging; only a session issued for another environment logs
        // the warning.
        if (auth != null) {
            BoardComposeHelpers.logConcatWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val authError = ApiResult.Error(code = "auth_required", apiMessage = ErrorMapper.message(code = "not_logged_in"))
        if (!silent) API.showErrorBanner(authError)
        return authError
    }
    try {
        // Copying leaves the caller's map untouched, and the entries below overwrite any
        // same-named caller keys, so a caller-supplied token is replaced by the session's.
        val enriched = params.toMutableMap()
        enriched["_ver"] = "4.2.3"
        enriched["_platform"] = "android"
        enriched["roster_proto"] = 2L
        enriched["safe_id"] = auth.safeId
        enriched["token"] = auth.token
        val enrichedJson = API.gson.toJson(enriched)
        val body = O4.d_2.j(enrichedJson, API.jsonMediaType)
        val httpUrl = (if (target == ServerEnv.DEV) "https://apidev.yino.app" else "https://api.yino.app") + endpoint
        val request = B3.x_2(1).apply {
            x(httpUrl)
            v("POST", body)
            k("Accept", "application/json")
        }.m()
        Logger.info("📡 POST $endpoint", tag = "API")
        val responseCall = ((transport ?: API.client) as G4.t_2).b(request)
        if (boundedLifetime) {
            responseCall.h.g(30L, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) {
            responseCall.awaitBody()
        } else {
            responseCall.awaitPermittedBody(beforeSend)
        }
        // The session goes to the decoder only when authOverride is null.
        return decodeApiResponse(
            rawJson = responseBody, eClass = Unit::class.java, gson = API.gson, silent = silent, auth = if (authOverride == null) auth else null, onAuthInvalid = { ApiServices.handleForbidden() }, sanitize = { ServiceStartupGuard.sanitizeBootstrapSource(it, API.gson) }, onError = { API.showErrorBanner(it) },
        )
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation propagates instead of becoming an error result
        // and a banner.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), tag = "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
