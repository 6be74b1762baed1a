/*
 * Sends an authenticated JSON POST and decodes the reply into an ApiResult. It refuses to send
 * when there is no session or the session's environment differs from the target. Otherwise it adds
 * version, platform, protocol, safe_id and token fields to the caller's params and posts to the
 * dev or production host. When boundedLifetime is set, the call is limited to 30 seconds. When a
 * beforeSend hook is given, it waits for the body through awaitPermittedBody. Transport failures
 * become an error result.
 */
package app.quabedex.services

import A3.x_2
import H2.f_2
import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun <T> postAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<*, *>?,
    decodeAs: Class<T>,
): ApiResult<T> {
    // Credentials are only sent to the environment they were issued for.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            ApiLogger.logMessage(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API",
            )
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(error)
        return error
    }

    return try {
        // A new mutable copy, so the caller's map is left untouched; the fields added below
        // overwrite caller entries with the same key.
        val bodyJson = params.toMutableMap()
        bodyJson["_ver"] = "4.1.1"
        bodyJson["_platform"] = "android"
        bodyJson["roster_proto"] = 2L
        bodyJson["safe_id"] = auth.safeId
        bodyJson["token"] = auth.token
        val requestBody = f_2.i(API.gson.toJson(bodyJson), API.jsonMediaType)
        val builder = x_2(1)
        builder.x((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
        builder.v("POST", requestBody)
        builder.k("Accept", "application/json")
        val request = builder.m()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.b(request)
        if (boundedLifetime) {
            call.h.g(30, TimeUnit.SECONDS)
        }
        val body = if (beforeSend == null) call.awaitBody() else awaitPermittedBody(call, beforeSend)
        // When authOverride is set, no session is passed to the decoder; otherwise it gets the
        // session that signed the request.
        body.decodeApiResponse(
            decodeAs,
            API.gson,
            silent,
            auth.takeIf { authOverride == null },
            { AuthMgr.session },
            LogoutCallback,
            { error: ApiResult.Error -> API.showErrorBanner(error) },
        )
    } catch (e: Exception) {
        // Rethrown so that coroutine cancellation propagates instead of being logged and turned
        // into an error result.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
