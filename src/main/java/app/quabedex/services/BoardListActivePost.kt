/*
 * Performs the same gated, credential-stamped POST as the other board calls, but decodes the reply
 * as BoardListActiveResponse. With no session, or one from another server environment, it returns
 * an auth_required error without any network call. Exceptions other than cancellation are logged
 * and mapped through apiTransportError.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.quabedex.board.BoardListActiveResponse
import app.error.ErrorMapper
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend fun boardListActivePost(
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
        if (auth != null) ApiLogger.warn("Refusing authenticated request across server environments: ", endpoint, Logger, "API")
        val err = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return@withContext err
    }
    try {
            // The local params shadows the argument. Fixed keys overwrite caller keys of the same
            // name; for example, a caller-supplied token is replaced by auth.token.
            val params = params.toMutableMap().apply { put("_ver", "4.1.1"); put("_platform", "android"); put("roster_proto", 2L); put("safe_id", auth.safeId); put("token", auth.token) }
            val body = API.gson.toJson(params).toRequestBody(API.jsonMediaType)
            val req = Request.Builder().apply { url("${if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example"}$endpoint"); method("POST", body); header("Accept", "application/json") }.build()
            Logger.info("📡 POST $endpoint", "API")
            val call = API.client.newCall(req)
            if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
            // Supplying beforeSend routes the call through awaitPermittedBody, which receives the
            // callback.
            val bodyResult = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
            decodeApiResponse(bodyResult, BoardListActiveResponse::class.java, API.gson, silent, if (authOverride == null) auth else null, API::showLaunchAuthFailureScreen, API::showErrorBanner) { err -> API.showErrorBanner(err) }
        } catch (e: Exception) {
            // Rethrown so that cancelling the coroutine is not reported as a transport failure.
            if (e is CancellationException) throw e
            Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, (e as? HttpStatusException)?.status), "API")
            val err = apiTransportError(e)
            // The banner shows only when not silent, but err is still the block's value either
            // way.
            if (!silent) API.showErrorBanner(err); err
        }
    }
