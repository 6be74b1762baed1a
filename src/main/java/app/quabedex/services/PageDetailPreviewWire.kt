/*
 * Sends an authenticated JSON POST for page detail and turns the reply into an ApiResult. The
 * session is checked against the target environment first. Caller params are then merged with
 * client and session fields, sent through the given or shared client, and decoded as
 * PageDetailResponse. Failures become error results, shown as a banner unless silent is set.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pageDetailPreviewWire(
    auth: AuthSession?,
    target: ServerEnv,
    endpoint: String,
    silent: Boolean,
    params: Map<String, Any?>,
    transport: Call.Factory?,
    boundedLifetime: Boolean,
    beforeSend: (() -> Unit)?,
    authOverride: Any?
): ApiResult {
    // A session for another environment is refused just like a missing one, so its token never
    // reaches the other server.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        val body = params.toMutableMap()
        // These fields are written after params are copied, so a caller key with the same name is
        // overwritten.
        body["_ver"] = "4.2.3"
        body["_platform"] = "android"
        body["roster_proto"] = 2L
        body["safe_id"] = auth.safeId
        body["token"] = auth.token
        val json = API.gson.toJson(body)
        val path = endpoint
        val requestBody = json.toRequestBody(API.jsonMediaType)
        val httpReq = Request.Builder()
            .url((if (target == ServerEnv.DEV) "https://apidev.service.example" else "https://api.service.example") + path)
            .method("POST", requestBody)
            .header("Accept", "application/json")
            .build()
        Logger.info("\uD83D\uDCE1 POST $path", "API")
        val call = (transport ?: API.client).newCall(httpReq)
        // This caps the whole call at 30 seconds, not only the connect or read phase.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val respJson = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        val result = decodeApiResponse(respJson, PageDetailResponse::class.java, API.gson,
            silent, if (authOverride == null) auth else null, { ParseResponse() }, ::ParseResponse,
            { API.showErrorBanner(it) })
        result
    } catch (error: Exception) {
        // Coroutine cancellation is rethrown so that it stops the caller instead of becoming an
        // error result.
        if (error is CancellationException) throw error
        val status = (error as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, error, status), "API")
        val err = apiTransportError(error)
        if (!silent) API.showErrorBanner(err)
        return err
    }
}
