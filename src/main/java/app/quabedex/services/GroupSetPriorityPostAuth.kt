/*
 * Sends an authenticated POST whose reply has no payload and returns an ApiResult<Unit>. The
 * session is used only if it belongs to the target environment; otherwise an auth_required error
 * comes back and nothing is sent. The JSON body merges the caller's params with client and session
 * fields, goes out through the given or default client, and API.parseResponse turns the reply into
 * the result. Any failure except cancellation becomes an error result, with a banner only when
 * silent is false.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@PublishedApi
internal suspend fun groupSetPriorityPostAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: G4.d_2?,
    boundedLifetime: Boolean,
    beforeSend: m4.a_2?,
    authOverride: Y3.h_2?
): ApiResult<Unit> = if (auth == null || auth.env != target) {
    // A null session is refused without a log line. A session from another environment is refused
    // with a warning, so its token never reaches that server.
    if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
    val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
    if (!silent) API.showErrorBanner(error)
    error
} else {
    try {
        val body = O4.d_2.j(
            API.gson.toJson(
                buildMap {
                    // Params go in first so the fixed keys below overwrite them: a caller's
                    // "token" or "safe_id" entry is replaced by the session's value.
                    putAll(params)
                    put("_ver", "4.2.3")
                    put("_platform", "android")
                    put("roster_proto", 2L)
                    put("safe_id", auth.safeId)
                    put("token", auth.token)
                }
            ),
            API.jsonMediaType
        )
        val url = (if (target == ServerEnv.DEV) {
            "https://apidev.roster.example"
        } else "https://api.roster.example") + endpoint
        val request = B3.x_2(1).apply { x(url); v("POST", body); k("Accept", "application/json") }.m()
        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
        ((transport ?: API.client) as G4.t_2).b(request).apply {
            if (boundedLifetime) h.g(30L, TimeUnit.SECONDS)
        }.let { if (beforeSend == null) awaitBody(it) else awaitPermittedBody(it, beforeSend) }.let {
            // The session is only handed on when no override was given
            API.parseResponse(it, Unit::class.java, API.gson, silent, if (authOverride == null) auth else null, API::showErrorBanner)
        }
    } catch (exception: Exception) {
        // Cancellation is rethrown so the coroutine stops, rather than being reported as an error
        // result.
        if (exception is CancellationException) throw exception
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, exception, (exception as? HttpStatusException)?.status),
            "API"
        )
        val error = exception.apiTransportError()
        if (!silent) API.showErrorBanner(error)
        error
    }
}
