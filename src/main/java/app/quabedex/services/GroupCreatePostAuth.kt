/*
 * Sends an authenticated JSON POST that creates a group and decodes the reply as
 * GroupCreateResponse. The session is checked against the target environment first. Only then are
 * fixed fields merged into the caller's parameters, the request sent through the given or default
 * client, and the body decoded. Every failure becomes an ApiResult.Error, shown as a banner unless
 * silent, except cancellation, which is rethrown.
 */
package app.quabedex.services

import app.quabedex.board.logConcatWarning
import localization.localizedString
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun groupCreatePostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): Any? {
    // A missing session, or one bound to another environment, returns here with no network call;
    // the warning is logged only when a session exists but its environment differs.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            logConcatWarning(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API"
            )
        }
        val error = ApiResult.Error("auth_required", localizedString("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }
    return try {
        // Copies the map so the caller's is unchanged; the fixed fields below overwrite any caller
        // entries with the same keys.
        val safeParams = params.toMutableMap()
        safeParams["_ver"] = "4.2.3"
        safeParams["_platform"] = "android"
        safeParams["roster_proto"] = 2L
        safeParams["safe_id"] = auth.safeId
        safeParams["token"] = auth.token

        val requestBody = API.gson.toJson(safeParams).toRequestBody(API.jsonMediaType)
        val baseURL = if (target == ServerEnv.DEV) {
            "https://apidev.yino.app"
        } else {
            "https://api.yino.app"
        }
        val builder = Request.Builder()
            .url("$baseURL$endpoint")
            .method("POST", requestBody)
            .addHeader("Accept", "application/json")
        val request = builder.build()

        Logger.info("📡 POST $endpoint", "API")
        val call = (transport ?: API.client).newCall(request)
        if (boundedLifetime) {
            // Call.timeout bounds the whole call, from connecting to reading the body.
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val body = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        decodeApiResponse(
            body,
            GroupCreateResponse::class.java,
            API.gson,
            silent,
            auth.takeUnless { authOverride != null },
            {},
            {},
            { error: ApiResult.Error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation propagates instead of turning into an error result
        // and banner.
        if (e is CancellationException) throw e
        // Null unless the failure carried an HTTP status.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode),
            "API"
        )
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
