/*
 * Sends an authenticated POST to the given endpoint and returns the decoded reply as a plain Map
 * rather than a typed response. A session must exist and match the target environment. The request
 * body is the caller's params plus client and credential fields. The call is then sent with an
 * optional deadline and awaited through the permitted path when beforeSend is given. Transport
 * failures become ApiResult.Error values, with banners suppressed by silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import localization.Localizer
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

suspend fun postAuthPttRotate(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<String, Any?>?,
): ApiResult<*> {
    // An environment mismatch is refused before any request is built, so a token is never sent to
    // the other server.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            ApiLogger.logJoined(
                "Refusing authenticated request across server environments: ",
                endpoint,
                Logger,
                "API"
            )
        }
        val error = ApiResult.Error("auth_required", Localizer.get("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }

    return try {
        val envLabel = if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"
        // Params are copied, so the caller's map is left unchanged, and the added keys replace any
        // caller-supplied entries of the same names.
        val body = params.toMutableMap().apply {
            this["_ver"] = "4.1.1"
            this["_platform"] = "android"
            this["roster_proto"] = 2L
            this["safe_id"] = auth.safeId
            this["token"] = auth.token
        }
        val request = Request.Builder()
            .url(envLabel + endpoint)
            .post(API.gson.toJson(body).toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val deferred = API.client.newCall(request)
        // Without boundedLifetime, the client's default timeouts apply.
        if (boundedLifetime) {
            deferred.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // With a hook, awaiting goes through awaitPermittedBody with beforeSend; otherwise plain
        // awaitBody is used.
        val result = if (beforeSend == null) deferred.awaitBody() else deferred.awaitPermittedBody(beforeSend)

        // A non-null authOverride withholds the session, so decodeApiResponse receives null for
        // refresh.
        val sessionForRefresh = auth.takeIf { authOverride == null }
        result.decodeApiResponse(
            type = Map::class.java,
            gson = API.gson,
            silent = silent,
            authRefresh = sessionForRefresh,
        ) { error ->
            API.showErrorBanner(error)
        }
    } catch (ce: CancellationException) {
        // Rethrown before the general catch so that cancellation still propagates.
        throw ce
    } catch (e: Exception) {
        // Status is extracted only for logging and is null for non-HTTP failures.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val error = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(error)
        }
        error
    }
}
