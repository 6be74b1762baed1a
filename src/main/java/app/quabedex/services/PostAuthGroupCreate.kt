/*
 * Builds and sends an authenticated JSON POST for group creation and turns the reply into an
 * ApiResult. Control runs from a session-environment check, through merging fixed fields and
 * credentials into a copy of the caller's params, to an OkHttp call on the shared API client, and
 * then to decodeApiResponse with GroupCreateResponse as the expected type. Any exception other
 * than cancellation becomes a returned transport error instead of escaping to the caller.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import l10n.Strings
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Sends an authenticated POST for group creation to the server environment of [target].
 * Requests whose session belongs to another environment are refused before anything is sent.
 */
suspend fun postAuthGroupCreate(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<*, *>?
): ApiResult {
    // A null session and a session from the other environment both end here with the same
    // auth_required error, but only the mismatch case is logged as a warning.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", Strings.get("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }

    return try {
        // The copy leaves the caller's map unchanged; the keys set next overwrite any caller entry
        // with the same name, so a caller-supplied token or safe_id never reaches the server.
        val map = params.toMutableMap()
        map["_ver"] = "4.1.1"
        map["_platform"] = "android"
        map["roster_proto"] = 2L
        map["safe_id"] = auth.safeId
        map["token"] = auth.token
        val json = API.gson.toJson(map)

        val body = json.toRequestBody(API.jsonMediaType)

        // The host depends only on target, which already equals auth.env at this point, so the
        // session token goes only to its own environment.
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()

        Logger.info("📡 POST $endpoint", "API")

        val call = API.client.newCall(request)

        // Without boundedLifetime the call keeps the client's own timeout settings; with it,
        // OkHttp's call timeout caps the whole exchange, from connecting to reading the body, at
        // 30 seconds.
        if (boundedLifetime) {
            call.timeout().timeout(30, TimeUnit.SECONDS)
        }

        val responseText =
            if (beforeSend != null) {
                awaitPermittedBody(call, beforeSend)
            } else {
                awaitBody(call)
            }

        // The session is passed on as transportAuth only when authOverride is null; any override,
        // whatever its contents, makes this null.
        decodeApiResponse(
            responseText = responseText,
            responseType = GroupCreateResponse::class.java,
            gson = API.gson,
            silent = silent,
            transportAuth = if (authOverride == null) auth else null,
            transformData = apiResponseTransform(),
            fallbackData = apiResponseFallback(),
            errorToast = { error: ApiResult.Error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Coroutine cancellation uses this exception type, so rethrowing lets a cancelled caller
        // stop instead of receiving an error result.
        if (e is CancellationException) throw e

        // Only an HttpStatusException contributes a status code to the log line; every other
        // exception passes null.
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint,
                e,
                (e as? HttpStatusException)?.status
            ),
            "API"
        )

        val result = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(result)
        }

        result
    }
}
