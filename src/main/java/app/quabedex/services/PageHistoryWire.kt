/*
 * Same request flow as the direct-page call, but the reply is decoded as a PageHistoryResponse.
 * The session check comes first: no session, or one tied to a different ServerEnv, returns an
 * auth_required error without touching the network. A valid session has its safe_id and token
 * merged into a copy of params with the client fields, and the JSON is posted to the host picked
 * by target. The raw body goes to decodeApiResponse, which gets the session-expired and
 * upgrade-required handlers plus a banner callback. Any non-cancellation exception is logged,
 * mapped and returned.
 */
package app.quabedex.services

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Authenticated POST to [endpoint] whose body is decoded as a [PageHistoryResponse].
 * With [boundedLifetime] the call gets a 30-second timeout.
 */
suspend fun pageHistoryWire(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: MutableMap<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: X3.h_2?,
): ApiResult<PageHistoryResponse> {
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val notLogged = ApiResult.Error("auth_required", d2.c_2.d("not_logged_in"))
        if (!silent) API.showErrorBanner(notLogged)
        return notLogged
    }

    return try {
        // The map is copied first, so the caller's mutable map never receives the auth fields.
        // Fixed keys written after the caller's entries win on a name clash.
        val withAuth = params.toMutableMap().apply {
            put("_ver", "4.1.1"); put("_platform", "android")
            put("roster_proto", 2L)
            put("safe_id", auth.safeId); put("token", auth.token)
        }
        val json = API.gson.toJson(withAuth)

        val body = json.toRequestBody(API.jsonMediaType)
        val req = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
            .post(body).header("Accept", "application/json").build()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.newCall(req)
        if (boundedLifetime) {
            // Set before awaiting because OkHttp applies the call timeout once the call is
            // executed.
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val rawResponse = if (beforeSend != null) {
            call.awaitPermittedBody(beforeSend)
        } else {
            call.awaitBody()
        }
        // The stored session is handed on only when no override is in use.
        decodeApiResponse(
            rawResponse, PageHistoryResponse::class.java, API.gson, silent,
            if (authOverride == null) auth else null,
            API::handleSessionExpired, API::handleUpgradeRequired,
        ) { err ->
            API.showErrorBanner(err)
        }
    } catch (e: CancellationException) {
        // Cancellation must propagate to the coroutine instead of becoming an ApiResult.
        throw e
    } catch (e: Exception) {
        // The status is passed only for an HttpStatusException; any other exception passes null.
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        val mapped = apiTransportError(e)
        if (!silent) API.showErrorBanner(mapped)
        mapped
    }
}
