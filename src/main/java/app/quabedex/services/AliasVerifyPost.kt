/*
 * Sends a JSON POST without a session to the shared base URL and decodes the reply as an
 * AliasVerifyResponse. Any thrown failure becomes an ApiResult error. The caller's params are
 * copied and stamped with version, platform and protocol fields, which overwrite caller keys of
 * the same name. Decoding gets null for the session, and errors show a banner unless silent.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun aliasVerifyPost(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean
): ApiResult {
    return try {
        val fullParams = params.toMutableMap().apply {
            this["_ver"] = "4.2.3"
            this["_platform"] = "android"
            this["roster_proto"] = 2L
        }
        val body = API.gson.toJson(fullParams).toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url(API.baseUrl + endpoint)
            .post(body)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST $endpoint", "API")
        val bodyStr = API.client.newCall(request).awaitBody()
        decodeApiResponse(
            bodyStr,
            AliasVerifyResponse::class.java,
            API.gson,
            silent,
            null,
            ::injectSessionAuthMetadata,
            ::handleAuthFailure,
            { error: ApiResult.Error -> API.showErrorBanner(error) }
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so that coroutine cancellation still stops the caller and is
        // not turned into an error result.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(
                endpoint,
                e,
                (e as? HttpStatusException)?.status
            ),
            "API"
        )
        val error = apiTransportError(e)
        // Transport failures reach the banner only when silent is false, but the error is returned
        // either way.
        if (!silent) API.showErrorBanner(error)
        error
    }
}
