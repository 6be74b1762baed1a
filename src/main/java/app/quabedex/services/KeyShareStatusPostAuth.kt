/*
 * Posts an authenticated key-share status request and decodes the reply into an
 * ApiResult<KeyShareResponse>. A missing session, or one bound to another ServerEnv, returns
 * auth_required before any request is built. Otherwise the caller's params get client fields and
 * the session's safe_id and token added, and the result is sent as JSON to the chosen host.
 * decodeApiResponse then parses the reply, using keyShareStatusErrorBanner for errors it reports.
 * Network exceptions, apart from cancellation, are logged and returned as transport errors, with a
 * banner unless silent.
 */
package app.quabedex.services

import app.quabedex.security.KeyShareResponse
import localization.Strings
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun keyShareStatusPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Transport?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult<KeyShareResponse> {
    // The environment check keeps a session's token from being sent to the other server.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val authErr = ApiResult.Error("auth_required", Strings.get("not_logged_in"))
        if (!silent) API.showErrorBanner(authErr)
        return authErr
    }
    try {
        // The added keys overwrite any caller entries with the same names, so callers cannot
        // replace safe_id or token.
        val fullParams = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId)
            put("token", auth.token)
        }
        val jsonBody = API.gson.toJson(fullParams)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)
        
        // Any ServerEnv other than DEV resolves to the production host.
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        
        val request = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(requestBody)
            .header("Accept", "application/json")
            .build()
            
        Logger.info("📡 POST $endpoint", "API")
        // A supplied transport replaces API.client for this call only.
        val call = (transport ?: API.client).newCall(request)
        // This limits the entire call, including the body read, to 30 seconds.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val responseText = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)

        return decodeApiResponse(
            responseText,
            KeyShareResponse::class.java,
            API.gson,
            silent,
            // The session goes to the decoder only when no override is given
            if (authOverride == null) auth else null,
            API.parseResponse2,
            API.parseResponse3,
            ::keyShareStatusErrorBanner
        )
        
    } catch (e: Exception) {
        // Rethrowing keeps cancellation from being reported as a network error or banner.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val netErr = e.apiTransportError()
        if (!silent) API.showErrorBanner(netErr)
        return netErr
    }
}
