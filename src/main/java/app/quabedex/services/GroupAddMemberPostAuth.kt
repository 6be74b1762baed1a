/*
 * Sends an authenticated JSON POST whose body merges caller params with fixed client fields plus
 * the session's safeId and token, then decodes a reply with no payload type. It refuses when there
 * is no session or its env differs from target. Errors, unless silent, go to API.showErrorBanner,
 * and cancellation is rethrown.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend inline fun groupAddMemberPostAuth(
  auth: AuthSession?,
  target: ServerEnv,
  endpoint: String,
  silent: Boolean,
  params: Map<String, Any?>,
  transport: Call.Factory?,
  boundedLifetime: Boolean,
  noinline beforeSend: (() -> Unit)?,
  authOverride: Pair<String, String>?,
): ApiResult {
  val session = auth
  if (session == null || session.env != target) {
    // Warns only on an environment mismatch; a missing session fails without a log.
    if (auth != null) Logger.warning(
      "Refusing authenticated request across server environments: $endpoint",
      "API",
    )
    val result = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
    if (!silent) API.showErrorBanner(result)
    return result
  }
  return try {
    // Copies params so the added fields never change the caller's map, and these keys overwrite
    // any same-named caller entries.
    val body = params.toMutableMap()
    body["_ver"] = "4.2.3"
    body["_platform"] = "android"
    body["roster_proto"] = 2L
    body["safe_id"] = session.safeId
    body["token"] = session.token
    val json = API.gson.toJson(body)
    val requestBody = json.toRequestBody(API.jsonMediaType)
    // Only ServerEnv.DEV selects the dev host; any other target goes to the production host.
    val request = Request.Builder()
      .url("${if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"}$endpoint")
      .method("POST", requestBody)
      .header("Accept", "application/json")
      .build()
    Logger.info("\uD83D\uDCE1 POST $endpoint", "API")
    val call = (transport ?: API.client).newCall(request)
    // Bounds the whole call to 30 seconds.
    if (boundedLifetime) call.timeout()
      .timeout(30L, TimeUnit.SECONDS)
    val responseBody = if (beforeSend == null) awaitBody(call) else awaitPermittedBody(call, beforeSend)
    // The session goes to the decoder only when no authOverride is given.
    decodeApiResponse(
      responseBody,
      Unit::class.java,
      API.gson,
      silent,
      if (authOverride == null) session else null,
      API::parseAuthLoginResponse,
      API::parseAuthVerifyResponse,
      { result -> API.showErrorBanner(result) },
    )
  } catch (e: Exception) {
    if (e is CancellationException) throw e
    Logger.error(
      LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status),
      "API",
    )
    val fallback = apiTransportError(e)
    if (!silent) API.showErrorBanner(fallback)
    fallback
  }
}
