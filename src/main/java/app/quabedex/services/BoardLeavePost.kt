/*
 * Sends an authenticated POST to a board endpoint on Dispatchers.IO and returns an ApiResult with
 * no typed payload. Control first passes a session and environment gate. It then builds a JSON
 * body from the caller's params plus fixed client and credential fields, runs the call and hands
 * the raw body to decodeApiResponse with Unit as the target type. Exceptions other than
 * cancellation become a transport error, with a banner unless silent.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun boardLeavePost(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Pair<String, String>?
): ApiResult = withContext(Dispatchers.IO) {
    // A session is only sent to the server environment it belongs to
    if (auth == null || auth.env != target) {
        // A mismatched session is also logged. A missing session only yields the error and the
        // banner.
        if (auth != null) {
            ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        }
        val err = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return@withContext err
    }
    try {
            // Copying params leaves the caller's map unchanged. The fixed keys are put last, so
            // they overwrite any caller entry with the same key.
            val requestBodyMap = params.toMutableMap().apply {
                put("_ver", "4.1.1")
                put("_platform", "android")
                put("roster_proto", 2L)
                put("safe_id", auth.safeId)
                put("token", auth.token)
            }
            val jsonBody = API.gson.toJson(requestBodyMap)
            val body = jsonBody.toRequestBody(API.jsonMediaType)
            val request = Request.Builder().apply {
                url("${if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"}$endpoint")
                method("POST", body)
                header("Accept", "application/json")
            }.build()
            Logger.info("📡 POST $endpoint", "API")
            val call = API.client.newCall(request)
            // Only boundedLifetime puts a 30-second limit on the whole call; otherwise the
            // client's own timeouts apply.
            if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
            val responseBody = if (beforeSend == null) {
                call.awaitBody()
            } else {
                call.awaitPermittedBody(beforeSend)
            }

            // When authOverride is set, decodeApiResponse gets null instead of auth as the session
            // for auth-failure handling.
            val authFailureSession = if (authOverride == null) auth else null
            decodeApiResponse(
                responseBody,
                Unit::class.java,
                API.gson,
                silent,
                authFailureSession,
                API::showLaunchAuthFailureScreen,
                API::showErrorBanner
            ) { err ->
                API.showErrorBanner(err)
            }
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation keeps propagating instead of turning into an
            // error result.
            if (e is CancellationException) {
                throw e
            }
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val err = apiTransportError(e)
            if (!silent) API.showErrorBanner(err)
            err
        }
    }
