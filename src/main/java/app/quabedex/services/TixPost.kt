/*
 * Posts a JSON-serialized body to the tickets host through API._tixClient, adding no session
 * fields. The reply is decoded as CreateTixResp, and failures come back as ApiResult errors.
 */
package app.quabedex.services

import app.quabedex.models.CreateTixResp
import java.util.concurrent.CancellationException

internal suspend fun tixPost(body: Any?, endpoint: String): ApiResult<CreateTixResp> {
    return try {
        val jsonBody = API.gson.toJson(body)
        val requestBody = H2.f_2.i(jsonBody, API.jsonMediaType)

        // No signature, no session exchange — bare POST
        val request = A3.x_2(1).apply {
            x("https://tickets.example" + endpoint)
            v("POST", requestBody)
            k("Content-Type", "application/json")
            k("Accept", "application/json")
        }.m()

        val listenerResponse = API._tixClient.b(request).f()

        val body = listenerResponse.j?.e()
        // A non-null result from _tixTransportError is returned at once, so decoding runs only
        // when it yields null.
        API._tixTransportError<CreateTixResp>(listenerResponse.g, body)?.let { return it }

        decodeTixApiResponse(body, CreateTixResp::class.java, API.gson)
    } catch (e: Exception) {
        // Cancellation is rethrown; any other exception is logged with the endpoint and mapped by
        // apiTransportError.
        if (e is CancellationException) throw e

        Logger.error("Feedback request failed: $endpoint", "API", e)
        apiTransportError(e)
    }
}
