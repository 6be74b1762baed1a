/*
 * Sends an unauthenticated JSON POST to an identity-key endpoint on the shared API base URL and
 * decodes the reply as an identity-key status response. Any failure thrown along the way becomes a
 * transport error result instead.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun identityKeyGetPost(params: Map<String, Any?>, endpoint: String, silent: Boolean): ApiResult {
    return try {
        // The caller's map is copied before the client fields are added, so params stays unchanged
        // and any caller key with the same name is overwritten.
        val envelope = params.toMutableMap().apply {
            put("_ver", "4.2.3")
            put("_platform", "android")
            put("roster_proto", 2L)
        }
        val json = API.gson.toJson(envelope)
        val body = json.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url(API.baseUrl + endpoint)
            .method("POST", body)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val response = API.client.newCall(request).awaitBody()
        response.decodeApiResponse(
            IdentityKeyStatusResponse::class.java,
            API.gson,
            silent,
            null,
            { message -> Logger.info(message, "API") },
            { message -> Logger.error(message, "API") },
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation propagates rather than becoming an error result.
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val transportError = e.apiTransportError()
        // The banner is shown only when silent is false, and the same error is returned either
        // way.
        if (silent) transportError else transportError.also { error -> API.showErrorBanner(error) }
    }
}
