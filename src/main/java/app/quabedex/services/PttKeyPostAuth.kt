/*
 * Sends an authenticated JSON POST to the given endpoint and decodes the reply as a string-keyed
 * map. It first refuses to send when there is no session or the session belongs to another server
 * environment. Otherwise it merges the caller's params with fixed client fields and the session
 * credentials, posts to the host chosen by target, and passes the body to decodeApiResponse.
 * Failures other than cancellation are logged and become a transport error, and any error shows a
 * banner unless silent is set.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import i18n.Translations
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun pttKeyPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: AuthOverride?,
): ApiResult<Map<String, Any?>> {
    val currentAuth = auth
    // A session from a different environment counts as no session, so its credentials are never
    // sent to the other host.
    if (currentAuth == null || currentAuth.env != target) {
        // Only the environment mismatch is logged; a missing session returns the error without a
        // log line.
        if (auth != null) {
            ApiLogger.logPrefixed(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API",
            )
        }
        return ApiResult.Error("auth_required", Translations.translate("not_logged_in")).also {
            if (!silent) API.showErrorBanner(it)
        }
    }
    try {
        // The fixed fields and credentials are written after copying params, so they overwrite any
        // same-named keys the caller supplied.
        val finalParams = params.toMutableMap()
        finalParams["_ver"] = "4.1.1"
        finalParams["_platform"] = "android"
        finalParams["roster_proto"] = 2L
        finalParams["safe_id"] = currentAuth.safeId
        finalParams["token"] = currentAuth.token
        val json = API.gson.toJson(finalParams)
        val body = json.toRequestBody(API.jsonMediaType)
        val server = if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url("$server$endpoint")
            .post(body)
            .header("Accept", "application/json")
            .build()
        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
        val responseCall = API.client.newCall(request)
        if (boundedLifetime) {
            // The 30-second limit applies only when boundedLifetime is true; otherwise the
            // client's own timeout settings hold.
            responseCall.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val responseBody = if (beforeSend == null) {
            responseCall.awaitBody()
        } else {
            // When beforeSend is given, the body is awaited through awaitPermittedBody, which
            // receives the callback.
            responseCall.awaitPermittedBody(beforeSend)
        }
        return decodeApiResponse<Map<String, Any?>>(
            responseBody,
            Map::class.java,
            API.gson,
            silent,
            auth?.takeIf { authOverride == null },
            { API.handleSessionExpired(it) },
            { API.handleUpgradeRequired(it) },
        ) { API.showErrorBanner(it) }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of getting an error result.
        if (e is CancellationException) {
            throw e
        }
        // Only an HttpStatusException supplies a status; any other failure is logged with a null
        // status.
        val httpStatus = (e as? HttpStatusException)?.status
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, httpStatus),
            "API",
        )
        return apiTransportError(e).also {
            if (!silent) API.showErrorBanner(it)
        }
    }
}
