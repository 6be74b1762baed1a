/*
 * Fetches a PttMuteStateResponse with an authenticated JSON POST to endpoint. It first checks that
 * the session belongs to the target environment, then adds fixed client fields and the session's
 * safe_id and token to a copy of params. The call can be capped at 30 seconds, and the body is
 * awaited directly or through awaitPermittedBody when beforeSend is given. Network and HTTP
 * failures are logged, mapped with apiTransportError and returned instead of thrown.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.quabedex.ptt.PttMuteStateResponse
import app.error.ErrorMapper
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pttMuteGet(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult<PttMuteStateResponse> {
    val session = auth
    // A session that belongs to another server environment is never sent.
    if (session == null || session.env != target) {
        session?.let { ApiLogger.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API") }
        val err = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        val paramMap = params.toMutableMap()
        paramMap["_ver"] = "4.1.1"
        paramMap["_platform"] = "android"
        paramMap["roster_proto"] = 2L
        paramMap["safe_id"] = session.safeId
        paramMap["token"] = session.token
        val payloadJson = API.gson.toJson(paramMap)
        val requestBody = payloadJson.toRequestBody(API.jsonMediaType)
        // A DEV target goes to the development host and every other environment goes to the
        // production host, with endpoint appended unchanged.
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST " + endpoint, "API")
        val call = API.client.newCall(request)
        if (boundedLifetime) {
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        // When beforeSend is non-null, it is handed to awaitPermittedBody together with the call.
        val responseStrategyJs = if (beforeSend == null) {
            awaitBody(call)
        } else {
            awaitPermittedBody(call, beforeSend)
        }
        // Only whether authOverride is null matters here; any non-null value means the decoder
        // receives no session.
        val baseAuthForAuth = if (authOverride == null) session else null
        decodeApiResponse(responseStrategyJs, PttMuteStateResponse::class.java, API.gson, silent, baseAuthForAuth, { it }, { it }) { err -> API.showErrorBanner(err) }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // statusCode stays null unless the failure is an HttpStatusException, for example a
        // timeout or a connection error.
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
