/*
 * Sends one authenticated JSON POST whose reply is decoded as Unit, so only success or error
 * matters. The session is checked against the target environment first. A copy of the params then
 * gains version, platform, protocol and credential keys, is serialized with the shared Gson and is
 * posted to that environment's host. decodeApiResponse handles the reply with the banner and auth
 * hooks, and any other exception becomes a transport error result.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Authenticated POST behind contactDelete. It refuses a missing session or one
 * from another server environment. Otherwise it sends the params with version,
 * platform and credentials added, and decodes the response into `Unit`.
 */
internal suspend fun contactDeletePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Y3.h_2?,
): ApiResult<Unit> {
    val session = auth
    // Both a missing session and one bound to another environment return auth_required without
    // touching the network; the banner appears unless silent.
    if (session == null || session.env != target) {
        if (session != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        return ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in")).also { if (!silent) API.showErrorBanner(it) }
    }
    try {
        // Later assignments override caller keys of the same name; for example, a token entry in
        // params is replaced by session.token.
        var safeMap = params.toMutableMap()
        safeMap["_ver"] = "4.2.3"
        safeMap["_platform"] = "android"
        safeMap["roster_proto"] = 2L
        safeMap["safe_id"] = session.safeId
        safeMap["token"] = session.token

        val jsonBody = API.gson.toJson(safeMap)
        val body = jsonBody.toRequestBody(API.jsonMediaType)
        val url = (if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint
        val request = Request.Builder()
            .url(url)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")
        val activeClient = transport ?: API.getClient()
        val call = activeClient.newCall(request)
        // Caps the whole call at 30 s when a bounded lifetime is requested.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }
        // Supplying beforeSend switches the await to awaitPermittedBody, which receives the hook.
        val text = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        val authForLogs = if (authOverride == null) session else null
        return decodeApiResponse(
            text = text,
            targetType = Unit::class.java,
            gson = API.gson,
            silent = silent,
            authSession = authForLogs,
            reattachAuth = API::reattachAuth,
            isAuthFailure = API::isAuthFailure,
            showErrorBanner = { API.showErrorBanner(it) },
        )
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation from being swallowed as an ordinary transport
        // error.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status = status), "API")
        return apiTransportError(e).also { if (!silent) API.showErrorBanner(it) }
    }
}
