/*
 * Makes an authenticated POST to the endpoint and returns an ApiResult<Unit>. The request goes out
 * only when a session exists and its env equals target; otherwise an auth_required error is
 * returned. The JSON body merges params with fixed client fields and the session's safe_id and
 * token. The reply is awaited, through beforeSend when one is given, then parsed. Every exception
 * except cancellation is logged and becomes an error result, and banners are suppressed when
 * silent is true.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

@PublishedApi
internal suspend fun groupTransferPostAuth(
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
    if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
    val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
    // The error is still returned when silent is true; silent only hides the banner.
    if (!silent) API.showErrorBanner(error)
    error
} else {
    try {
        val body = O4.d_2.j(
            API.gson.toJson(
                buildMap {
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
        // The endpoint is appended as-is, so it must bring its own leading slash. Every
        // environment other than DEV uses the production host.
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
        // Rethrowing keeps coroutine cancellation working instead of turning it into a failed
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
