/*
 * Posts an authenticated JSON request and decodes the reply as a ContactBlockedResponse, with the
 * same steps as contactBlockPost. It checks the environment and merges the body with client fields
 * and credentials. It then sends the call through the given or default factory, with an optional
 * gate, and hands the body to decodeApiResponse. Failures other than cancellation return
 * apiTransportError results.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun API.contactBlockedPost(
  auth: AuthSession?,
  target: ServerEnv,
  endpoint: String,
  silent: Boolean,
  params: Map<String, Any?>,
  transport: Call.Factory?,
  boundedLifetime: Boolean,
  beforeSend: (() -> Unit)?,
  authOverride: Y3.h_2?,
): ApiResult<ContactBlockedResponse> {
  // No network work happens without a session matching target; a null session fails quietly in the
  // log, a mismatched one logs a warning.
  if (auth == null || auth.env != target) {
    if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
    val error = ApiResult.Error("auth_required", e2.c_2.e("not_logged_in"))
    if (!silent) showErrorBanner(error)
    return error
  }
  return try {
    // Because the fixed map is added last, its entries override same-named params; for example a
    // params entry of roster_proto set to 1 is sent as 2.
    val body = params + mapOf("_ver" to "4.2.3", "_platform" to "android", "roster_proto" to 2L, "safe_id" to auth.safeId, "token" to auth.token)
    val jsonBody = gson.toJson(body)
    val requestBody = jsonBody.toRequestBody(jsonMediaType)
    val baseUrl = if (target == ServerEnv.DEV) "https://apidev.chat.example" else "https://api.chat.example"
    val request = Request.Builder()
      .url("$baseUrl$endpoint")
      .post(requestBody)
      .header("Accept", "application/json")
      .build()
    Logger.info("📡 POST $endpoint", "API")
    // A supplied transport replaces the shared client for this call only.
    val call = (transport ?: client).newCall(request)
    // Bounded calls get a total deadline of 30 seconds.
    if (boundedLifetime) {
      call.timeout().timeout(
        30L, TimeUnit.SECONDS,
      )
    }
    // With a beforeSend hook the body is awaited through the permission gate.
    val bodyString =
      beforeSend?.let { awaitPermittedBody(call, it) }
        ?: awaitBody(call)

      decodeApiResponse<ContactBlockedResponse>(
        bodyString = bodyString,
        responseType = ContactBlockedResponse::class.java,
        gson = gson,
        silent = silent,
        auth = if (authOverride == null) auth else null,
        parseErrorMessage = API::parseErrorMessage,
        isAuthInvalidError = API::isAuthInvalidError,
        authTerminator = { showErrorBanner(it) },
      )
  } catch (e: Exception) {
      // Cancellation propagates instead of becoming an error result.
      if (e is CancellationException) throw e
    // The status is included only when the exception is an HttpStatusException; otherwise it is
    // null.
    Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
    apiTransportError(e).also { error ->
      if (!silent) showErrorBanner(error)
    }
  }
}
