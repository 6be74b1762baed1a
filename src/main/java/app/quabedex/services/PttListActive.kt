/*
 * Posts the caller's params as a JSON body to endpoint and decodes the reply as a
 * PttListActiveResponse inside an ApiResult. The session must match the target environment before
 * anything is built. Credentials and fixed client fields are then merged into a copy of the
 * params, serialized with API.gson and sent through API.client. Failures come back as error
 * results, and a banner is shown only when silent is false.
 */
package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.quabedex.ptt.PttListActiveResponse
import app.error.ErrorMapper
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pttListActive(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult<PttListActiveResponse> {
    val session = auth
    // A session that belongs to another server environment is never sent.
    if (session == null || session.env != target) {
        session?.let { ApiLogger.logJoined("Refusing authenticated request across server environments: ", endpoint, Logger, "API") }
        // A missing session and a session from another environment give the same auth_required
        // error, so the result cannot tell them apart.
        val err = ApiResult.Error("auth_required", ErrorMapper.messageForCode("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        // Copying leaves the caller's map untouched, and the keys written next replace any caller
        // value of the same name; a caller-supplied token, for example, is overwritten by the
        // session's.
        val paramMap = params.toMutableMap()
        paramMap["_ver"] = "4.1.1"
        paramMap["_platform"] = "android"
        paramMap["roster_proto"] = 2L
        paramMap["safe_id"] = session.safeId
        paramMap["token"] = session.token
        val payloadJson = API.gson.toJson(paramMap)
        val requestBody = payloadJson.toRequestBody(API.jsonMediaType)
        val request = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.backend.example" else "https://api.backend.example") + endpoint)
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("📡 POST " + endpoint, "API")
        val call = API.client.newCall(request)
        if (boundedLifetime) {
            // This caps the whole call at 30 seconds; otherwise the client's own timeout settings
            // apply.
            call.timeout().timeout(30L, TimeUnit.SECONDS)
        }
        val responseStrategyJs = if (beforeSend == null) {
            awaitBody(call)
        } else {
            awaitPermittedBody(call, beforeSend)
        }
        val baseAuthForAuth = if (authOverride == null) session else null
        decodeApiResponse(responseStrategyJs, PttListActiveResponse::class.java, API.gson, silent, baseAuthForAuth, { it }, { it }) { err -> API.showErrorBanner(err) }
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled caller stops instead of getting an error
        // result.
        if (e is CancellationException) throw e
        val statusCode = (e as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, e, statusCode), "API")
        val err = apiTransportError(e)
        if (!silent) API.showErrorBanner(err)
        err
    }
}
