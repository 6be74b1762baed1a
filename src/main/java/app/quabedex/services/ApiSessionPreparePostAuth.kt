/*
 * Sends an authenticated JSON POST for a session that must belong to the target server
 * environment. Without a matching session, it returns auth_required without any network call.
 * Otherwise the common fields plus the session's safe_id and token are posted to the environment's
 * host. The call uses the given transport or the shared client, and can have an overall time limit
 * and a beforeSend hook. The reply is decoded as a generic Map, and failures show a banner unless
 * silent.
 */
package app.quabedex.services

import app.quabedex.board.BoardComposeHelpers
import app.api.errors.ErrorMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun postAuth(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Y3.h_2?,
): ApiResult = withContext(Dispatchers.IO) {
    val session = auth
    // A session belonging to another server environment is never sent.
    if (session == null || session.env != target) {
        // Only a session for another environment is logged; a missing session just yields the
        // error below.
        if (auth != null) {
            BoardComposeHelpers.logJoined(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API",
            )
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return@withContext error
    }

    try {
        val cleaned = params.toMutableMap()
        cleaned["_ver"] = "4.2.3"
        cleaned["_platform"] = "android"
        cleaned["roster_proto"] = 2L
        // The credentials are written after the common fields, so they replace any safe_id or
        // token passed in params.
        cleaned["safe_id"] = session.safeId
        cleaned["token"] = session.token

        // Every environment other than DEV resolves to the production host.
        val baseUrl = if (target == ServerEnv.DEV) "https://apidev.example" else "https://api.example"
        val formData = Request.Builder()
            .url("$baseUrl$endpoint")
            .post(API.gson.toJson(cleaned).toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json")
            .build()

        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
        // A null transport falls back to the shared API client.
        val callClient = transport ?: API.client
        val call = callClient.newCall(formData)
        if (boundedLifetime) {
            // Caps the whole call, not just single reads or writes.
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // With a beforeSend hook, the body is awaited through awaitPermittedBody rather than the
        // plain await.
        val body = if (beforeSend == null) {
            call.awaitBody()
        } else {
            call.awaitPermittedBody(beforeSend)
        }
        // When authOverride is given, null is passed to decodeApiResponse instead of the session.
        val resolvedAuth = if (authOverride == null) session else null
        decodeApiResponse(
            body,
            Map::class.java,
            API.gson,
            silent,
            resolvedAuth,
            { key -> ErrorMapper.message(key) },
            { message -> Logger.error(message, "API") },
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation is rethrown before logging, so it never becomes an error result.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
            "API",
        )
        val error = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
