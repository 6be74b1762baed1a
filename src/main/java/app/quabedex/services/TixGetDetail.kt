/*
 * Fetches one ticket detail: builds a GET request for the ticket host, then decodes the body into
 * TixDetailResp when g is 200 and a body exists; every other outcome becomes an ApiResult.Error.
 */
package app.quabedex.services

import app.quabedex.models.TixDetailResp
import java.util.concurrent.CancellationException

/**
 * GET a single ticket detail.
 */
suspend fun tixGetDetail(
    endpoint: String,
    params: Map<String, Any?>
): ApiResult {
    return try {
        val request = tixGetRequest("https://tix.example", endpoint, params)

        val response = API._tixClient.b(request).f()
        val body = response.j?.e()

        if (response.g == 200 && body != null) {
            decodeTixApiResponse(body, TixDetailResp::class.java, API.gson)
        } else {
            ApiResult.Error("http_error", "HTTP ${response.g}")
        }
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation propagates rather than becoming network_error.
        if (e is CancellationException) throw e
        Logger.error("Feedback request failed: $endpoint", "API", e)
        ApiResult.Error("network_error", e.message ?: "Network error")
    }
}
