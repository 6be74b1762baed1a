/*
 * Sends an unauthenticated JSON POST and turns every outcome into an ApiResult. It copies the
 * caller's params and tags them with client metadata. It then serializes them through API.gson and
 * sends them on API.client to API.baseUrl plus the endpoint, handing the awaited body to
 * API.parseResponse. A failure is logged only as a privacy summary, mapped by apiTransportError,
 * and shown as a banner unless silent is set.
 */
package app.quabedex.services

import kotlinx.coroutines.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Send POST request
 */
suspend fun postRequest(params: Map<String, Any>, endpoint: String, silent: Boolean = false): ApiResult {
    return try {
        // Copying leaves the caller's map unchanged, and the added keys overwrite any caller
        // entries with the same names.
        val reqMap = params.toMutableMap()
        reqMap["_ver"] = "4.2.3" // APK version
        reqMap["_platform"] = "android"
        reqMap["roster_proto"] = 2L
        
        val requestBody = API.gson.toJson(reqMap).toRequestBody(API.jsonMediaType)
        
        val request = Request.Builder()
            .url(API.baseUrl + endpoint)
            .post(requestBody)
            .header("Accept", "application/json")
            .build()
        
        Logger.info("\ud83d\udce1 POST $endpoint", "API")
        
        val body = API.client.newCall(request).awaitBody()
        API.parseResponse(body, silent)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops, instead of being turned into an error
        // result.
        if (e is CancellationException) throw e
        // Never log raw exception content; only the privacy-safe summary.
        val code = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, code), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        return error
    }
}
