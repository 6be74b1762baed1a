/*
 * Posts caller params as JSON, with version and platform fields added, to a path under the API
 * base URL and parses the reply into an ApiResult of RegReqResponse. Work runs on the IO
 * dispatcher, and non-cancellation exceptions come back as an error result that is logged and
 * shown as a banner unless silent.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private suspend fun postRegReq(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean
): ApiResult<RegReqResponse> = withContext(Dispatchers.IO) {
    try {
        // The caller's map is copied, not changed, and the added keys win over caller keys with
        // the same name.
        val bodyParams = params.toMutableMap().apply {
            this["_ver"] = "3.7.0"
            this["_platform"] = "android"
        }
        val jsonBody = API.gson.toJson(bodyParams)
        val requestBody = jsonBody.toRequestBody(API.jsonMediaType)
        
        val request = Request.Builder()
            .url("${API.baseUrl}$endpoint")
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
            
        Logger.info("📡 POST $endpoint", tag = "API")
        API.client.newCall(request).awaitBody().parseResponse<RegReqResponse>(API.gson, silent)
    } catch (e: Exception) {
        // Cancellation must propagate, or a cancelled call would log and banner an error.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val error = e.apiTransportError()
        if (!silent) API.showErrorBanner(error)
        error
    }
}
