/*
 * Sends an authenticated JSON POST on the IO dispatcher and decodes the reply into an ApiResult.
 * It refuses early when there is no session or the session belongs to another server environment.
 * Otherwise it adds fixed client fields and the session credentials to the parameters. The request
 * goes through the given transport or the default client. Any failure other than cancellation
 * becomes a transport error result. Banners are suppressed when silent is true.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun <reified T : Any> API.postAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: G4.d_2?,
    boundedLifetime: Boolean,
    dispatchGate: (() -> Boolean)?,
    expectedIdentity: Y3.h_2<*, *>?,
): ApiResult<T> = withContext(Dispatchers.IO) {
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning(
            "Refusing authenticated request across server environments: $endpoint", "API",
        )
        val error = ApiResult.Error<T>("auth_required", e2.c_2.e("not_logged_in"))
        if (!silent) showErrorBanner(error)
        return@withContext error
    }
    try {
        // The parameters are copied so the caller's map is left unchanged. The keys set below
        // replace any caller values with the same names.
        val sanitized = params.toMutableMap()
        sanitized["_ver"] = "4.2.3"
        sanitized["_platform"] = "android"
        sanitized["roster_proto"] = 2L
        sanitized["safe_id"] = auth.safeId
        sanitized["token"] = auth.token

        val body = O4.d_2.j(gson.toJson(sanitized), jsonMediaType)
        val request = B3.x_2(1)
        request.x((if (target == ServerEnv.DEV) "https://apidev.yino.app" else "https://api.yino.app") + endpoint)
        request.v("POST", body)
        request.k("Accept", "application/json")

        Logger.info("📡 POST $endpoint", "API")
        val call = ((transport ?: client) as G4.t_2).b(request.m())
        // The 30-second value is applied before the body is awaited, and only when boundedLifetime
        // is set.
        if (boundedLifetime) call.h.g(
            30L,
            TimeUnit.SECONDS,
        )
        val raw = if (dispatchGate == null) call.awaitBody()
        else call.awaitPermittedBody(dispatchGate)
        // The session is handed to the decoder only when expectedIdentity is null; otherwise it
        // receives null.
        decodeApiResponse(raw, T::class.java, gson, silent, auth.takeIf { expectedIdentity == null },
            { Logger.warning(it, "API") }, { Logger.error(it, "API") },
            { showErrorBanner(it) })
    } catch (error: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of producing an error result and
        // banner.
        if (error is CancellationException) throw error
        // The response body is never logged here.
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint, error, (error as? HttpStatusException)?.status,
            ),
            "API",
        )
        val failure = error.apiTransportError<T>()
        if (!silent) showErrorBanner(failure)
        failure
    }
}
