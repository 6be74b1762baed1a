/*
 * Sends one authenticated JSON POST and decodes the reply as a map. A session check runs first.
 * The caller's params are then copied, and version, platform, protocol and credential keys are
 * added. The result is serialized with the shared Gson and posted to the host chosen by the target
 * environment. decodeApiResponse receives the reply text along with the banner and auth hooks, and
 * any non-cancellation exception becomes a transport error result, with the banner shown unless
 * silent.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Authenticated POST behind contactClearHistory. It refuses a missing session or
 * one from another server environment. Otherwise it sends the params with version,
 * platform and credentials added, and decodes the response into a `Map`.
 */
internal suspend fun contactClearHistoryPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Y3.h_2?,
): ApiResult<Map<*, *>> {
    val session = auth
    // A null session and a session from another environment both fail here before any request is
    // built; only the mismatch is logged.
    if (session == null || session.env != target) {
        if (session != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        return ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in")).also { if (!silent) API.showErrorBanner(it) }
    }
    try {
        // Working on a copy leaves the caller's map untouched, and the added keys overwrite
        // same-named caller keys, so a caller-supplied token is replaced by the session's.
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
        val text = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // When an override is present, no session is handed to the decoder.
        val authForLogs = if (authOverride == null) session else null
        return decodeApiResponse(
            text = text,
            targetType = Map::class.java,
            gson = API.gson,
            silent = silent,
            authSession = authForLogs,
            reattachAuth = API::reattachAuth,
            isAuthFailure = API::isAuthFailure,
            showErrorBanner = { API.showErrorBanner(it) },
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being reported as an error
        // result.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status = status), "API")
        return apiTransportError(e).also { if (!silent) API.showErrorBanner(it) }
    }
}
