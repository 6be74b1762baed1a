/*
 * Sends a GET for one feedback ticket and decodes the body into TixDetailResp; a non-null
 * _tixTransportError result returns early, and thrown exceptions become apiTransportError results.
 */
package app.quabedex.services

import app.quabedex.models.TixDetailResp
import java.util.concurrent.CancellationException

private suspend fun tixDetailGet(
  endpoint: String,
  params: Map<String, String>,
): ApiResult<TixDetailResp> {
  return try {
    val request = tixGetRequest("https://feedback.example", endpoint, params)
    val response = API._tixClient.newCall(request).execute()
    val body = response.body?.string()
    API._tixTransportError(response.code, body)?.let { return it }
    decodeTixApiResponse(
      body,
      TixDetailResp::class.java,
      API.gson,
    )
  } catch (e: Exception) {
    // Rethrown so coroutine cancellation is not turned into an error result.
    if (e is CancellationException) throw e
    Logger.error("Feedback request failed: ${redactTixEndpoint(endpoint)}", "API", e)
    apiTransportError(e)
  }
}
