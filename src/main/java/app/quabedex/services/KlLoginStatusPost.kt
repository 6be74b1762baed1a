/*
 * Posts a login-status request in the same way as the login-start call: it adds the fixed client
 * fields to a copy of params, sends them as JSON, and parses the reply as KlLoginStatusResponse.
 * Failures are logged and returned as error results, and a banner is shown unless silent.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Posts [params] to [endpoint] with the client version fields and decodes a [KlLoginStatusResponse].
 */
suspend fun klLoginStatusPost(params: Map<String, Any>, endpoint: String, silent: Boolean): ApiResult =
    try {
        // The caller's map is copied, so it stays unchanged, and same-named keys in params lose to
        // these fixed values.
        val payload = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
        }
        val body = API.gson.toJson(payload).toRequestBody(API.jsonMediaType)
        val request = Request.Builder().apply {
            url(API.baseUrl + endpoint)
            method("POST", body)
            header("Accept", "application/json")
        }.build()

        Logger.info("📡 POST $endpoint", "API")
        val responseBody = API.client.newCall(request).awaitBody()

        API.parseResponse<KlLoginStatusResponse>(responseBody, silent, null)
    } catch (e: Exception) {
        // Cancellation must escape the catch, or a cancelled coroutine would look like a failed
        // request.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        apiTransportError(e).also { result ->
            if (!silent) API.showErrorBanner(result)
        }
    }
