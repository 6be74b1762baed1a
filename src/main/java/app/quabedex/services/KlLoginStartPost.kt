/*
 * Sends a login-start request by copying the caller's params, adding fixed client version fields,
 * posting them as JSON to the API base URL plus endpoint, and decoding the reply as
 * KlLoginStartResponse. A network or HTTP failure becomes an error result, with a banner unless
 * silent.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Posts [params] to [endpoint] with the client version fields and decodes a [KlLoginStartResponse].
 */
suspend fun klLoginStartPost(params: Map<String, Any>, endpoint: String, silent: Boolean): ApiResult =
    try {
        // The fixed fields are put after the caller's entries, so they overwrite any same-named
        // keys in params.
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

        API.parseResponse<KlLoginStartResponse>(responseBody, silent, null)
    } catch (e: Exception) {
        // Rethrowing cancellation lets coroutine cancellation propagate rather than being reported
        // as an error result.
        if (e is CancellationException) throw e
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
        apiTransportError(e).also { result ->
            if (!silent) API.showErrorBanner(result)
        }
    }
