/*
 * Sends an authenticated JSON POST and turns the reply into an ApiResult<Unit>. The session is
 * checked against the target environment first. The caller's params are then merged with fixed
 * client fields and credentials and sent through the given or default call factory. The body is
 * passed to decodeApiResponse. Transport failures become error results, with a banner unless
 * silent is set.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun API.contactBlockPost(
  auth: AuthSession?,
  target: ServerEnv,
  endpoint: String,
  silent: Boolean,
  params: Map<String, Any?>,
  transport: Call.Factory?,
  boundedLifetime: Boolean,
  beforeSend: (() -> Unit)?,
  authOverride: Y3.h_2?,
): ApiResult<Unit> {
  // A missing session, or one from another environment, fails before any request is built; the
  // warning is logged only in the cross-environment case.
  if (auth == null || auth.env != target) {
    if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
    val error = ApiResult.Error("auth_required", e2.c_2.e("not_logged_in"))
    if (!silent) showErrorBanner(error)
    return error
  }
  return try {
    // Map plus lets the right side win, so a caller key such as token is replaced by the session's
    // value.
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

      // The session reaches decoding only when authOverride is null; otherwise decoding gets null
      // for auth.
      decodeApiResponse<Unit>(
        bodyString = bodyString,
        responseType = Unit::class.java,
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
    // Any other exception is logged with the HTTP status when it is an HttpStatusException, then
    // mapped by apiTransportError.
    Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
    apiTransportError(e).also { error ->
      if (!silent) showErrorBanner(error)
    }
  }
}
