/*
 * Sends a JSON POST that carries the session's safe_id and token. It refuses early when there is
 * no session or when the session belongs to a different server environment than target, and that
 * refusal returns an auth_required error without using the network. Otherwise the request is built
 * like the plain POST helper, optionally on a caller-supplied Call.Factory. When boundedLifetime
 * is set it gets a 30-second whole-call timeout, and the session is passed to API.parseResponse
 * unless authOverride is given. Transport failures are logged, mapped and shown as a banner unless
 * silent is set.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import kotlinx.coroutines.CancellationException
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Authenticated POST helper.
 *
 * Injects safe_id and token from the given session.
 */
suspend fun postAuthRequest(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean = false,
    params: Map<String, Any> = emptyMap(),
    transport: Call.Factory? = null,
    boundedLifetime: Boolean = false,
    beforeSend: (() -> Boolean)? = null,
    authOverride: Pair<*, *>? = null,
): ApiResult {
    // For example, a session whose env is DEV sent with a different target takes this branch. Only
    // that mismatch is logged; a missing session is refused without a log line.
    if (auth == null || auth.env != target) {
        if (auth != null) {
            Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        }
        val error = ApiResult.Error("auth_required", ErrorMapper.messageFor("not_logged_in"))
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }
    return try {
        // Copy to a mutable map before adding auth credentials.
        val reqMap = params.toMutableMap()
        reqMap["_ver"] = "4.2.3"
        reqMap["_platform"] = "android"
        reqMap["roster_proto"] = 2L
        // Credentials are written after the caller's params, so a caller-supplied safe_id or token
        // is always replaced by the session's values.
        reqMap["safe_id"] = auth.safeId
        reqMap["token"] = auth.token

        val requestBody = API.gson.toJson(reqMap).toRequestBody(API.jsonMediaType)

        // The host comes from target, not from API.baseUrl: only DEV selects the dev host, and
        // every other ServerEnv uses the production host.
        val baseUrl = if (target == ServerEnv.DEV) "https://dev-api.backend.example" else "https://api.backend.example"
        val request = Request.Builder()
            .url(baseUrl + endpoint)
            .post(requestBody)
            .header("Accept", "application/json")
            .build()

        Logger.info("\ud83d\udce1 POST $endpoint", "API")

        (transport ?: API.client).newCall(request).let { call ->
            if (boundedLifetime) {
                // This timeout applies to the whole call, including reading the response body, not
                // only to connecting.
                call.timeout().timeout(30, TimeUnit.SECONDS)
            }
            val body = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
            API.parseResponse(body, silent, if (authOverride == null) auth else null)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the caller's coroutine stops, instead of receiving an error
        // result.
        if (e is CancellationException) throw e
        // Never log raw exception content; only the privacy-safe summary.
        val code = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, code), "API")
        val error = apiTransportError(e)
        if (!silent) {
            API.showErrorBanner(error)
        }
        return error
    }
}
