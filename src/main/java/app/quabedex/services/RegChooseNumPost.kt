/*
 * Posts an unauthenticated registration request to API.baseUrl plus endpoint and decodes the reply
 * as RegChooseResponse. Caller params are copied and stamped with version, platform and roster
 * protocol before JSON encoding. Any non-cancellation exception is logged and returned as a
 * transport error, shown as a banner unless silent.
 */
package app.quabedex.services

import A3.x_2
import H2.f_2
import java.util.concurrent.CancellationException

internal suspend fun regChooseNumPost(
    params: Map<String, Any?>,
    endpoint: String,
    silent: Boolean
): ApiResult<RegChooseResponse> {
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
        // Null stands where postAuthPushUnregister passes its session, since no auth is attached
        // here.
        awaitBody(call).decodeApiResponse(
            RegChooseResponse::class.java, API.gson, silent, null,
            ::parseResponseValid, ::parseResponseInvalid
        ) { error -> API.showErrorBanner(error) }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        val status = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, status), "API")
        val error = apiTransportError(e)
        if (!silent) API.showErrorBanner(error)
        error
    }
}
