/*
 * Fetches a ticket list the same way as tixGetDetail, but takes string-only params and decodes
 * into TixListResp; a g other than 200 or a missing body maps to http_error, and other thrown
 * exceptions map to network_error.
 */
package app.quabedex.services

import app.quabedex.models.TixListResp
import java.util.concurrent.CancellationException

/**
 * GET a ticket list. See [tixGetDetail] for the error-handling
 * pattern (CancellationException passes through, everything else logged).
 */
suspend fun tixGetList(
    endpoint: String,
    params: Map<String, String>
): ApiResult<TixListResp> {
    return try {
        val request = tixGetRequest("https://tix.example", endpoint, params)

        val response = API._tixClient.b(request).f()
        val body = response.j?.e()

        if (response.g == 200 && body != null) {
            decodeTixApiResponse(body, TixListResp::class.java, API.gson)
        } else {
            ApiResult.Error("http_error", "HTTP ${response.g}")
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Logger.error("Feedback request failed: $endpoint", "API", e)
        // With a null exception message, the error text falls back to "Network error".
        ApiResult.Error("network_error", e.message ?: "Network error")
    }
}
