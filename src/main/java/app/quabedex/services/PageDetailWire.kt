/*
 * Posts a page detail request for the current session and decodes the reply into an ApiResult. A
 * session whose environment differs from the target is rejected before any request is built.
 * Session and client fields are added to the caller's params. The call goes through the supplied
 * transport or the shared client, and every failure is logged and mapped to an error that is
 * bannered unless silent.
 */
package app.quabedex.services

import app.api.errors.ErrorMapper
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

internal suspend fun pageDetailWire(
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
    // A mismatched or absent session returns auth_required without sending anything.
    if (auth == null || auth.env != target) {
        if (auth != null) Logger.warning("Refusing authenticated request across server environments: $endpoint", "API")
        val err = ApiResult.Error("auth_required", ErrorMapper.message("not_logged_in"))
        if (!silent) API.showErrorBanner(err)
        return err
    }
    return try {
        val body = params.toMutableMap()
        // Set after the copy, so a caller key with the same name is overwritten.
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
        // Without boundedLifetime, only the client's own timeouts apply.
        if (boundedLifetime) call.timeout().timeout(30, TimeUnit.SECONDS)
        val respJson = if (beforeSend == null) call.awaitBody() else call.awaitPermittedBody(beforeSend)
        // A non-null authOverride hands the decoder a null session instead of auth.
        val result = decodeApiResponse(respJson, PageDetailResponse::class.java, API.gson,
            silent, if (authOverride == null) auth else null, { ParseResponse() }, ::ParseResponse,
            { API.showErrorBanner(it) })
        result
    } catch (error: Exception) {
        // Lets cancellation propagate instead of becoming an error result.
        if (error is CancellationException) throw error
        val status = (error as? HttpStatusException)?.status
        Logger.error(LogPrivacyFormatter.apiNetworkError(endpoint, error, status), "API")
        val err = apiTransportError(error)
        if (!silent) API.showErrorBanner(err)
        return err
    }
}
