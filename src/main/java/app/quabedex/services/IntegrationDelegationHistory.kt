/*
 * Posts caller parameters without any session to the default base URL. Adds fixed version and
 * platform fields, and returns the raw JSON object.
 */
package app.quabedex.services

import com.google.gson.JsonObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException

internal suspend fun API.integrationDelegationHistory(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean
): ApiResult<JsonObject> {
        return try {
            val p = LinkedHashMap(params)
            p["_ver"] = "4.2.3"; p["_platform"] = "android"; p["roster_proto"] = 2L
            val body = API.gson.toJson(p).toRequestBody(API.jsonMediaType)
            val request = Request.Builder().url(API.baseUrl + endpoint).post(body).header("Accept", "application/json").build()
            Logger.info("📡 POST $endpoint", "API")
            val response = awaitBody(API.client.newCall(request))
            // A null session is passed because this request carries no credentials.
            decodeApiResponse(response, JsonObject::class.java, API.gson, silent, null, API::parse, API::classifyError) { API.showErrorBanner(it) }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops. Every other failure becomes an
            // error result and shows a banner unless silent.
            if (e is CancellationException) throw e
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val err = apiTransportError(e)
            if (!silent) API.showErrorBanner(err)
            err
        }
}
