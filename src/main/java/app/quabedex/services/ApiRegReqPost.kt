/*
 * Posts a registration request as JSON to the shared API base URL on the IO dispatcher and decodes
 * the reply as RegReqResponse. Errors surface through a banner unless silent is set. Transport
 * exceptions are logged with the endpoint and any HTTP status, then mapped to an error result.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException

internal suspend fun postRegReq(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean,
): ApiResult = withContext(Dispatchers.IO) {
    try {
        // Client version, platform and roster protocol are stamped onto a copy, replacing any
        // same-named caller values.
        val cleaned = params.toMutableMap()
        cleaned["_ver"] = "4.2.3"
        cleaned["_platform"] = "android"
        cleaned["roster_proto"] = 2L

        val request = Request.Builder()
            .url("${API.baseUrl}$endpoint")
            .post(API.gson.toJson(cleaned).toRequestBody(API.jsonMediaType))
            .header("Accept", "application/json")
            .build()

        Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
        val body = API.client.newCall(request).awaitBody()
        decodeApiResponse(
            body,
            RegReqResponse::class.java,
            API.gson,
            silent,
            null,
            { key -> ErrorMapper.message(key) },
            { message -> Logger.error(message, "API") },
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation must propagate, otherwise the coroutine would keep running and return an
        // error result.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
            "API",
        )
        val error = apiTransportError(e)
        // Silent callers get the error without any banner.
        if (silent) return@withContext error
        API.showErrorBanner(error)
        error
    }
}
