/*
 * Runs a blocking GET for a ticket list and decodes the body into TixListResp, returning any
 * _tixTransportError result before decoding.
 */
package app.quabedex.services

import app.quabedex.models.TixListResp
import java.util.concurrent.CancellationException

private suspend fun tixListGet(
  endpoint: String,
  params: Map<String, String>,
): ApiResult<TixListResp> {
  return try {
    val request = tixGetRequest("https://feedback.example", endpoint, params)
    val response = API._tixClient.newCall(request).execute()
    val body = response.body?.string()
    // The return inside let exits tixListGet itself, so decoding is skipped.
    API._tixTransportError(response.code, body)?.let { return it }
    decodeTixApiResponse(
      body,
      TixListResp::class.java,
      API.gson,
    )
  } catch (e: Exception) {
    if (e is CancellationException) throw e
    Logger.error("Feedback request failed: ${redactTixEndpoint(endpoint)}", "API", e)
    apiTransportError(e)
  }
}
