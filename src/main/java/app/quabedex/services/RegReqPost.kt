/*
 * Posts a registration request without credentials to API.baseUrl plus endpoint and decodes the
 * reply as RegReqResponse. The caller's params are copied, then version, platform and roster
 * protocol are added before encoding to JSON. Failures become transport errors, bannered unless
 * silent.
 */
package app.quabedex.services

import A3.x_2
import H2.f_2
import java.util.concurrent.CancellationException

internal suspend fun regReqPost(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean
): ApiResult<RegReqResponse> {
    return try {
        val bodyParams = params.toMutableMap()
        bodyParams["_ver"] = "4.1.1"
        bodyParams["_platform"] = "android"
        bodyParams["roster_proto"] = 2L
        val jsonBody = API.gson.toJson(bodyParams)
        val payload = f_2.i(jsonBody, API.jsonMediaType)
        val requestBuilder = x_2(1).apply {
            x("${API.baseUrl}$endpoint")
            v("POST", payload)
            k("Accept", "application/json")
        }
        val request = requestBuilder.m()
        Logger.info("📡 POST $endpoint", "API")
        val call = API.client.b(request)
        awaitBody(call).decodeApiResponse(
            RegReqResponse::class.java, API.gson, silent, null,
            ::parseResponseValid, ::parseResponseInvalid
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        // Rethrowing keeps coroutine cancellation from being reported as a network error.
        if (e is CancellationException) throw e
        // This is null unless the failure is an HttpStatusException.
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
