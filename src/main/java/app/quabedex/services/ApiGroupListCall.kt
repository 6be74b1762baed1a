/*
 * Posts the params as JSON to the endpoint, with client and session fields added, and decodes the
 * reply as ApiResult<GroupListResponse>. A missing session, or one whose env differs from target,
 * yields an auth_required error with no network call. Requests go through transport when it is
 * given, otherwise API.client. When beforeSend is present, the body is awaited through
 * awaitPermittedBody instead of awaitBody. Decoding, banners and logging use API.gson,
 * API.showErrorBanner and Logger.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun apiGroupListCall(auth: AuthSession?, target: ServerEnv, endpoint: String, silent: Boolean, params: Map<String, Any?>, transport: G4.d_2?, boundedLifetime: Boolean, beforeSend: m4.a_2?, authOverride: Y3.h_2?): ApiResult<GroupListResponse> {
    // A session is only sent to the server environment it was issued for.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            BoardComposeHelpers.logConcatWarning("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val authError = ApiResult.Error(code = "auth_required", apiMessage = ErrorMapper.message(code = "not_logged_in"))
        if (!silent) API.showErrorBanner(authError)
        return authError
    }
    try {
        val enriched = params.toMutableMap()
        enriched["_ver"] = "4.2.3"
        enriched["_platform"] = "android"
        enriched["roster_proto"] = 2L
        enriched["safe_id"] = auth.safeId
        enriched["token"] = auth.token
        val enrichedJson = API.gson.toJson(enriched)
        val body = O4.d_2.j(enrichedJson, API.jsonMediaType)
        // The endpoint is appended directly to the base address, so it must supply its own leading
        // separator.
        val httpUrl = (if (target == ServerEnv.DEV) "https://apidev.yino.app" else "https://api.yino.app") + endpoint
        val request = B3.x_2(1).apply {
            x(httpUrl)
            v("POST", body)
            k("Accept", "application/json")
        }.m()
        Logger.info("📡 POST $endpoint", tag = "API")
        val responseCall = ((transport ?: API.client) as G4.t_2).b(request)
        // The 30-second value is applied only when boundedLifetime is true; otherwise the call is
        // left as the transport built it.
        if (boundedLifetime) {
            responseCall.h.g(30L, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) {
            responseCall.awaitBody()
        } else {
            responseCall.awaitPermittedBody(beforeSend)
        }
        return decodeApiResponse(
            rawJson = responseBody, eClass = GroupListResponse::class.java, gson = API.gson, silent = silent, auth = if (authOverride == null) auth else null, onAuthInvalid = { ApiServices.handleForbidden() }, sanitize = { ServiceStartupGuard.sanitizeBootstrapSource(it, API.gson) }, onError = { API.showErrorBanner(it) },
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Only an HttpStatusException yields a status code for the log; any other failure logs
        // null.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), tag = "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
