/*
 * POSTs a body as JSON to a support endpoint and maps the reply to an ApiResult: either a decoded
 * CreateTixResp or an error tagged "http_error" or "network_error".
 */
package app.quabedex.services

import app.quabedex.models.CreateTixResp
import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun createTixPost(body: Any, endpoint: String): ApiResult<CreateTixResp> {
    try {
        val json = API.gson.toJson(body)
        val reqBody = json.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url("https://support.example$endpoint")
            .method("POST", reqBody)
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .build()
        val response = API._tixClient.newCall(request).execute()
        val body_ = response.body?.string()
        val code = response.code
        // Any status but 200, even 201, or a missing body is reported as an error before decoding
        // is tried.
        if (code != 200 || body_ == null) {
            return ApiResult.Error("http_error", "HTTP $code")
        }
        return decodeTixApiResponse(body_, CreateTixResp::class.java, API.gson)
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation propagates instead of being logged and reported as a
        // network error.
        if (e is CancellationException) throw e
        Logger.error("Feedback request failed: $endpoint", "API", e)
        return ApiResult.Error("network_error", e.message ?: "Network error")
    }
}
