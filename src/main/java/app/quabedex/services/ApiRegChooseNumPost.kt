/*
 * Sends the registration choose-number POST to the shared API base URL and turns the reply into an
 * ApiResult. It runs on the IO dispatcher. The caller's params are serialized as JSON with the
 * shared Gson, and the body is decoded as RegChooseResponse. Failures are logged and mapped to an
 * error result, which is shown as a banner unless silent.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException

internal suspend fun postRegChooseNum(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean,
): ApiResult<RegChooseResponse> = withContext(Dispatchers.IO) {
    try {
        // The copy leaves the caller's map untouched. The three fixed keys overwrite any caller
        // entries of the same name.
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
            RegChooseResponse::class.java,
            API.gson,
            silent,
            null,
            { key -> ErrorMapper.message(key) },
            { message -> Logger.error(message, "API") },
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine is not logged or reported as a
        // network failure.
        if (e is CancellationException) throw e
        Logger.error(
            LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
            "API",
        )
        val error = apiTransportError(e)
        if (silent) return@withContext error
        API.showErrorBanner(error)
        error
    }
}
